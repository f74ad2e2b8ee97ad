/*
 * Robolectric tests for the subscription engine's choice between the standard and the discount
 * plan, and for the day counts in UserActionsHistory. daysAgo backdates an event by rebuilding it
 * with a timestamp the given number of days before now, so negative days fall in the future.
 * settle() waits on the background executor and drains the main looper; it is called after
 * starting or loading, so stored history is in place before events are recorded.
 */
package app.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.remoteconfig.RemoteConfigManager;
import app.sounds.ProductSku;
import subscriptions.engine.UserActionsHistory;
import util.ThreadPools;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Lets the engine's storage work and its answers on the main thread run. */
    private static void settle() throws Exception {
        ThreadPools.backgroundExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SubscriptionEvent daysAgo(SubscriptionEvent event, double days) {
        // Days become milliseconds as days * 86,400,000, cast to long after the multiply; 9.5 days
        // is 820,800,000 ms.
        return new SubscriptionEvent(event.actionName(), event.category(),
            System.currentTimeMillis() - (long) (days * 24 * 3600 * 1000));
    }

    @Test
    public void enginePicksTheDiscountPlanOnceTheStandardOneWasSeenLongAndOftenEnough() throws Exception {
        settle();
        // The app starts the engine with its remote config and products (the singleton lives on
        // from the first app of this process, so the rules below run on a fresh engine like it).
        SubscriptionEngine app = SubscriptionEngine.getInstance();
        assertEquals(new EventSource(ProductSku.ANNUAL.getId(), PlanType.STANDARD), app.getStandardPlan());
        SubscriptionEngine engine = new SubscriptionEngine(context);
        engine.start(SubscriptionEngine.ConfigLoader.parseConfiguration(RemoteConfigManager.INSTANCE.getSubscriptionsEngineConfig()),
            new SubscriptionEngineProductsConfiguration(ProductSku.ANNUAL.getId(),
                Collections.singletonList(ProductSku.ANNUAL_DISCOUNT.getId())), null);
        settle();

        SubscriptionEvent sawStandard = Event.forPlan(engine.getStandardPlan());
        // Four sightings of the standard plan, spread from 9.5 to 6 days back; on their own they
        // still leave the standard plan chosen.
        for (double days : new double[] {9.5, 8, 7, 6}) {
            engine.recordEvent(daysAgo(sawStandard, days));
        }
        assertEquals(PlanType.STANDARD, engine.calculateUpgradePlan().getType());

        // Ten timers set: enough use of the app for a discount.
        for (int i = 0; i < 10; i++) {
            engine.recordEvent(Event.create("add_timer"));
        }
        // Once ten usage events are recorded, the upgrade plan switches to the discount product
        // with the DISCOUNT type.
        assertEquals(new EventSource(ProductSku.ANNUAL_DISCOUNT.getId(), PlanType.DISCOUNT), engine.calculateUpgradePlan());
    }

    @Test
    public void daysSinceAPlanWasShownIgnoreEventsDatedInTheFuture() throws Exception {
        UserActionsHistory history = new UserActionsHistory();
        // A fresh history loaded with a null second argument; settle lets the load finish before
        // events are added.
        history.load(context, null);
        settle();
        SubscriptionEvent standard = Event.forPlan(new EventSource("standard", PlanType.STANDARD));
        history.addEvent(context, daysAgo(standard, 5));
        history.addEvent(context, daysAgo(Event.forPlan(new EventSource("discount", PlanType.DISCOUNT)), 2));
        // This standard event is dated a day ahead, and the discount one was two days ago; the
        // expected 5 means neither the future event nor the discount sighting counts here.
        history.addEvent(context, daysAgo(standard, -1));

        assertEquals(Integer.valueOf(5), history.getDaysSinceLastOccurrence(standard,
            Arrays.asList(ActionCategory.SAW_UPGRADE_STANDARD, ActionCategory.SAW_UPGRADE_DISCOUNT)));
    }
}
