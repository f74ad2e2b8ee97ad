@file:JvmName("ModuleAccessor")

package app.ads

import net.syvovel.relaxsounds.modules.AppModules
import net.syvovel.relaxsounds.modules.CustomMixManager
import net.syvovel.relaxsounds.modules.MixPlayer
import net.syvovel.relaxsounds.modules.MixerModule
import net.syvovel.relaxsounds.modules.SleepTimer
import qg.ServiceNotificationModule

/**
 * Each getter re-reads AppModules.getInstance() and caches nothing. From Java, these are called
 * through ModuleAccessor.
 */
val timerModule: SleepTimer
    get() = AppModules.getInstance().timerModule

val scenesModule: MixerModule
    get() = AppModules.getInstance().scenesModule

val soundModule: MixPlayer
    get() = AppModules.getInstance().soundModule

val customSoundsModule: CustomMixManager
    get() = AppModules.getInstance().customSoundsModule

val serviceNotificationModule: ServiceNotificationModule
    get() = AppModules.getInstance().serviceNotificationModule
