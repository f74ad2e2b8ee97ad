/*
 * Exposes the app's modules as top-level properties, compiled into a Java class named
 * ModuleAccessor; each getter calls AppModules.getInstance() on every access instead of caching
 * the module.
 */
@file:JvmName("ModuleAccessor")

package app.ads

import net.syvovel.relaxsounds.modules.AppModules
import net.syvovel.relaxsounds.modules.CustomMixManager
import net.syvovel.relaxsounds.modules.MixPlayer
import net.syvovel.relaxsounds.modules.MixerModule
import net.syvovel.relaxsounds.modules.SleepTimer
import notifications.NotificationCallback

val timerModule: SleepTimer
    get() = AppModules.getInstance().sleepTimer

val scenesModule: MixerModule
    get() = AppModules.getInstance().mixerModule

val soundModule: MixPlayer
    get() = AppModules.getInstance().mixPlayer

val customSoundsModule: CustomMixManager
    get() = AppModules.getInstance().customMixManager

val serviceNotificationModule: NotificationCallback
    get() = AppModules.getInstance().notificationCallback
