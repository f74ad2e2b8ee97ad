/*
 * Holds, as one shared instance, a fixed set of app ids built once at class load from six packages
 * in AppPackages.
 */
package app.soldatia;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import app.names.AppPackage;
import app.names.SoundAppId;

import org.jetbrains.annotations.NotNull;

import app.registry.AppPackages;

public final class SoldaTia {

    @NotNull
    public static final SoldaTia INSTANCE = new SoldaTia();

    private SoldaTia() {
    }

    @NotNull
    private static final Set<SoundAppId> appIds;

    static {
        List<AppPackage> packages = CollectionsKt.listOf(new AppPackage[]{
                AppPackages.FIRST,
                AppPackages.SECOND,
                AppPackages.THIRD,
                AppPackages.FOURTH,
                AppPackages.FIFTH,
                AppPackages.SIXTH
        });
        // Each package is turned into its id; insertion order is kept.
        LinkedHashSet<SoundAppId> ids = new LinkedHashSet<>();
        for (AppPackage appPackage : packages) {
            // A set keeps one copy of equal ids, so if two packages map to the same id, the set
            // has fewer than six entries.
            ids.add(SoundAppId.fromPackage(appPackage));
        }

        appIds = ids;
    }

    @NotNull
    public final Set<SoundAppId> getAppIds() {
        // Returns the same set on every call, the one built in the static block.
        return appIds;
    }
}
