/*
 * Maps each SoundCategory to the string resource shown as its title.
 */
package app.sound.ui

import androidx.annotation.StringRes
import app.sounds.SoundCategory
import net.syvovel.sleepsounds.R

@get:StringRes
val SoundCategory.titleRes: Int
    get() = when (this) {
        SoundCategory.RAIN -> R.string.rain
        SoundCategory.NATURE -> R.string.nature
        SoundCategory.ANIMALS -> R.string.animals
        SoundCategory.TRANSPORT -> R.string.transport
        SoundCategory.MUSIC -> R.string.music
        SoundCategory.WHITE_NOISE -> R.string.title_white_noise
        SoundCategory.ASMR -> R.string.title_asmr
        SoundCategory.LULLABIES -> R.string.lullabies
    }
