/*
 * Holds the fixed, ordered content of the home screen list as a single read-only list of
 * HomeFragment items. Each SceneItem pairs a title string resource, a picture drawable and a
 * SoundScene value. Each HeaderItem is followed by the SceneItems that come after it, up to the
 * next header. The list mixes three item kinds, so code that reads it must handle headers, scenes
 * and the divider alike.
 */
package net.syvovel.relaxsounds.v2.home

import app.sounds.SoundScene as SceneType
import net.syvovel.sleepsounds.R

/**
 * As a Kotlin object, the list is built once on first access and the same instance is then shared
 * by every reader. listOf gives a read-only view, so nothing here can add or remove entries at
 * runtime.
 */
object HomeItems {
  /**
   * There are 33 entries: 5 headers, 1 divider placed only between the rain and nature groups, and
   * 27 scenes (6 rain, 9 nature, 6 relax, 3 transport, 3 noise). The last header reuses
   * R.string.title_white_noise, the same string as its first scene. Drawable names do not follow
   * the relax scene numbers: RELAX_4 uses pic_relax_1.
   */
  val items = listOf<HomeFragment.HomeItem>(
    HomeFragment.HeaderItem(R.string.rain),
    HomeFragment.SceneItem(R.string.title_rain, R.drawable.pic_refreshing_rain, SceneType.RAIN),
    HomeFragment.SceneItem(R.string.title_rain_on_window, R.drawable.pic_rain_on_window, SceneType.RAIN_ON_WINDOW),
    HomeFragment.SceneItem(R.string.title_rain_in_forest, R.drawable.pic_rain_in_forest, SceneType.RAIN_IN_FOREST),
    HomeFragment.SceneItem(R.string.title_rain_on_leaves, R.drawable.pic_rain_on_leaves, SceneType.RAIN_ON_LEAVES),
    HomeFragment.SceneItem(R.string.title_rain_under_umbrella, R.drawable.pic_rain_under_umbrella, SceneType.RAIN_UNDER_UMBRELLA),
    HomeFragment.SceneItem(R.string.title_rain_thunderstorm, R.drawable.pic_rain_thunderstorm, SceneType.RAIN_THUNDERSTORM),
    HomeFragment.DividerItem,
    HomeFragment.HeaderItem(R.string.nature),
    HomeFragment.SceneItem(R.string.title_night, R.drawable.pic_night, SceneType.NIGHT),
    HomeFragment.SceneItem(R.string.title_ocean, R.drawable.pic_ocean, SceneType.OCEAN),
    HomeFragment.SceneItem(R.string.title_creek, R.drawable.pic_creek, SceneType.CREEK),
    HomeFragment.SceneItem(R.string.title_winter, R.drawable.pic_winter, SceneType.WINTER),
    HomeFragment.SceneItem(R.string.title_autumn_woods, R.drawable.pic_autumn_forest, SceneType.AUTUMN_FOREST),
    HomeFragment.SceneItem(R.string.title_rainforest, R.drawable.pic_jungle, SceneType.RAINFOREST),
    HomeFragment.SceneItem(R.string.title_cave, R.drawable.pic_cave, SceneType.CAVE),
    HomeFragment.SceneItem(R.string.title_desert, R.drawable.pic_desert, SceneType.DESERT),
    HomeFragment.SceneItem(R.string.title_lake, R.drawable.pic_lake, SceneType.LAKE),
    HomeFragment.HeaderItem(R.string.relax),
    HomeFragment.SceneItem(R.string.title_relax, R.drawable.pic_stones, SceneType.RELAX_1),
    HomeFragment.SceneItem(R.string.title_reflection, R.drawable.pic_path, SceneType.RELAX_2),
    HomeFragment.SceneItem(R.string.title_calm, R.drawable.pic_spa, SceneType.RELAX_3),
    HomeFragment.SceneItem(R.string.title_hope, R.drawable.pic_relax_1, SceneType.RELAX_4),
    HomeFragment.SceneItem(R.string.title_serenity, R.drawable.pic_relax_2, SceneType.RELAX_5),
    HomeFragment.SceneItem(R.string.title_inspiration, R.drawable.pic_relax_3, SceneType.RELAX_6),
    HomeFragment.HeaderItem(R.string.transport),
    HomeFragment.SceneItem(R.string.title_train, R.drawable.pic_train, SceneType.TRAIN),
    HomeFragment.SceneItem(R.string.title_airplane, R.drawable.pic_plane, SceneType.AIRPLANE),
    HomeFragment.SceneItem(R.string.title_car, R.drawable.pic_car, SceneType.CAR),
    HomeFragment.HeaderItem(R.string.title_white_noise),
    HomeFragment.SceneItem(R.string.title_white_noise, R.drawable.pic_white_noise, SceneType.WHITE_NOISE),
    HomeFragment.SceneItem(R.string.title_brown_noise, R.drawable.pic_brown_noise, SceneType.BROWN_NOISE),
    HomeFragment.SceneItem(R.string.title_pink_noise, R.drawable.pic_pink_noise, SceneType.PINK_NOISE),
  )
}
