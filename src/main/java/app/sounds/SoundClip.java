/*
 * Catalogues playable sound clips for the SoundSource interface, pairing each constant with a
 * numeric id, one raw audio resource and a duration in milliseconds. fromId turns an id back into
 * a constant, and getStringId turns the id into text. Some constants point at the same raw file
 * under different ids and durations, for example R.raw.boat under both EFFECT_BOAT (id 49) and
 * BOAT (id 359).
 */
package app.sounds;

import net.syvovel.sleepsounds.R;

import app.audio.SoundSource;

public enum SoundClip implements SoundSource {

	/**
	 * Constants written with two arguments get the default duration of 3800 ms from the
	 * two-argument constructor.
	 */
	MAIN_RAIN(1, R.raw.rain_main),
	MAIN_RAIN_IN_FOREST(2, R.raw.rain_in_forest_main),
	MAIN_RAINFOREST(3, R.raw.rainforest_main),
	MAIN_CREEK(4, R.raw.creek),
	MAIN_AUTUMN_FOREST(5, R.raw.autumn_forest_main),
	/**
	 * A third argument overrides the duration, so MAIN_OCEAN uses 1000 ms instead of 3800.
	 */
	MAIN_OCEAN(6, R.raw.ocean_main, 1000L),
	MAIN_AIRPLANE(7, R.raw.airplane_main),
	MAIN_TRAIN(8, R.raw.train_main, 1000L),
	MAIN_CAR(9, R.raw.car_main),
	MAIN_CAVE(10, R.raw.cave_main),
	MAIN_NIGHT(11, R.raw.night_main),
	MAIN_WINTER(12, R.raw.winter_main),
	EFFECT_THUNDERS(13, R.raw.thunders),
	EFFECT_BIRDS(14, R.raw.birds),
	EFFECT_TROPICAL_BIRDS(15, R.raw.rainforest_birds),
	EFFECT_RAIN_ON_WINDOW_TRAIN(16, R.raw.train_rain),
	EFFECT_RAIN_ON_WINDOW_CAR(17, R.raw.car_rain),
	EFFECT_FIRE(18, R.raw.fire),
	EFFECT_OWLS(19, R.raw.owls, 500L),
	EFFECT_ICE_FLAKES(20, R.raw.iceflakes),
	EFFECT_CRICKETS(21, R.raw.crikets),
	EFFECT_WOLF(22, R.raw.wolves, 500L),
	EFFECT_HARP(23, R.raw.harp, 3500L),
	EFFECT_PIANO(24, R.raw.piano, 1000L),
	/**
	 * The duration 16 * 1000L works out to 16000 ms.
	 */
	EFFECT_STONES(25, R.raw.stones, 16 * 1000L),
	EFFECT_PIANO_2(26, R.raw.piano_2, 2300L),
	DESERT(27, R.raw.desert),
	LAKE(28, R.raw.lake),
	FROGS(29, R.raw.frogs),
	SPA_FLOWER(30, R.raw.spa, 2700L),
	LOTUS(31, R.raw.lotus, 5000L),
	RAIN_UNDER_UMBRELLA(32, R.raw.rain_under_umbrella),
	RAIN_ON_LEAVES(33, R.raw.rain_on_leaves),
	THUNDERSTORM(34, R.raw.thunderstorm),
	THUNDERS_STRONG(35, R.raw.thunders_strong, 500L),

	WHITE_NOISE(36, R.raw.noise_white, 4100L),
	BROWN_NOISE(37, R.raw.noise_brown, 4100L),
	PINK_NOISE(38, R.raw.noise_pink, 4100L),
	ASMR_SCRATCHING(39, R.raw.asmr_scratching),
	ASMR_TAPPING(40, R.raw.asmr_tapping),
	ASMR_PAGE_TURNING(41, R.raw.asmr_page_turning),
	ASMR_HAIR_CLIPPERS(42, R.raw.asmr_hair_clippers),
	ASMR_CHEWING(43, R.raw.asmr_chewing),
	ASMR_WHISPERING(44, R.raw.asmr_whispering),
	ASMR_BREATHING(45, R.raw.asmr_breathing),
	ASMR_CRACKLING(46, R.raw.asmr_crackling),
	ASMR_CAR_ENGINE(47, R.raw.asmr_car_engine),
	ASMR_CAT_PURRING(48, R.raw.asmr_cat_purring),
	EFFECT_BOAT(49, R.raw.boat),
	EFFECT_WHALES(50, R.raw.whales),
	/**
	 * Ids jump from 50 to 324 here; fromId only needs ids to be unique, not contiguous.
	 */
	LULLABY_1(324, R.raw.new_lullaby_001),
	LULLABY_2(325, R.raw.new_lullaby_002),
	LULLABY_3(326, R.raw.new_lullaby_003),
	LULLABY_4(327, R.raw.new_lullaby_004),
	LULLABY_5(328, R.raw.new_lullaby_005),
	LULLABY_6(329, R.raw.new_lullaby_006),
	LULLABY_7(330, R.raw.new_lullaby_007),
	LULLABY_8(331, R.raw.new_lullaby_008),

	COUNTRY(332, R.raw.country, 2131231323L),
	COUNTRY_RURAL_TOWN(333, R.raw.country_rural_town, 2131231323L),
	FOREST_WITH_BIRDS(334, R.raw.forest_with_birds, 2131231323L),
	MARKET(335, R.raw.market, 2131231323L),
	CAFE(336, R.raw.cafe, 2131231323L),
	FOREST(337, R.raw.forest_main, 2131231323L),
	NIGHT(338, R.raw.night, 2131231323L),
	FIRE(339, R.raw.fire_main, 2131231323L),

	TRAIN_RAIN(340, R.raw.train_rain, 2131231322L),
	FERRY_PORT(341, R.raw.ferry_port, 2131231322L),
	HARBOUR_SEAGULLS (342, R.raw.harbour_seagulls, 2131231322L),
	CITY_AMBIENCE(343, R.raw.city_ambience, 2131231322L),
	CITY_OUTDOOR_MARKET(344, R.raw.city_outdoor_market, 2131231322L),
	CITY_PARK(345, R.raw.city_park, 2131231322L),
	CITY_TRAIN(346, R.raw.city_train, 2131231322L),

	GONDOLA(347, R.raw.gondola, 2131231326L),
	MOUNTAINS_WIND(348, R.raw.moutains_wind, 2131231326L),
	MOUNTAIN_LAKE(349, R.raw.mountain_lake, 2131231326L),
	SKI_HILL(350, R.raw.ski_hill, 2131231326L),
	SKI_LIFT(351, R.raw.ski_lift, 2131231326L),
	SKATING_RINK(352, R.raw.skating_rink, 2131231326L),
	WINTER(353, R.raw.winter_main, 2131231326L),
	SNOW_WALKING(354, R.raw.snow_walking, 2131231326L),

	RAINFOREST(355, R.raw.rainforest_main, 2131231327L),
	RAINFOREST_BIRDS(356, R.raw.rainforest_birds, 2131231327L),
	WATERFALL_BIRDS(357, R.raw.waterfall_birds, 2131231327L),
	PLANK_BRIDGE(358, R.raw.plank_bridge, 2131231327L),
	BOAT(359, R.raw.boat, 2131231327L),
	BOAT_RIDE(360, R.raw.boat_ride, 2131231327L),
	OCEAN(361, R.raw.ocean_main, 2131231327L),
	JEEP(362, R.raw.jeep, 2131231327L),
	BEACH(363, R.raw.beach_main, 2131231327L),

	MEDIEVAL_APOTHECARY(364, R.raw.medieval_apothecary, 2131231324L),
	MEDIEVAL_BAZAAR(365, R.raw.medieval_bazaar , 2131231324L),
	MEDIEVAL_BLACKSMITH(366, R.raw.medieval_blacksmith, 2131231324L),
	MEDIEVAL_CAVE(367, R.raw.medieval_cave, 2131231324L),
	MEDIEVAL_CRYPT(368, R.raw.medieval_crypt, 2131231324L),
	MEDIEVAL_DRAGON(369, R.raw.medieval_dragon, 2131231324L),
	MEDIEVAL_DRAGONS_LAIR(370, R.raw.medieval_dragons_lair, 2131231324L),
	MEDIEVAL_DUNGEON(371, R.raw.medieval_dungeon, 2131231324L),
	MEDIEVAL_KINGS_TRAIL_HORSES(372, R.raw.medieval_kings_trail_horses, 2131231324L),
	MEDIEVAL_LAVA_FLOW(373, R.raw.medieval_lava_flow, 2131231324L),
	MEDIEVAL_MONASTERY(374, R.raw.medieval_monastery, 2131231324L),
	MEDIEVAL_SEWER(375, R.raw.medieval_sewer, 2131231324L),
	MEDIEVAL_STABLE(376, R.raw.medieval_stable, 2131231324L),
	MEDIEVAL_TAVERN(377, R.raw.medieval_tavern, 2131231324L),
	MEDIEVAL_TOMB(378, R.raw.medieval_tomb, 2131231324L),
	MEDIEVAL_TOWN_SQUARE(379, R.raw.medieval_town_square, 2131231324L),
	MEDIEVAL_TREASURE_ROOM(380, R.raw.medieval_treasure_room, 2131231324L),
	MEDIEVAL_TROUBADOURS(381, R.raw.medieval_troubadours, 2131231324L),
	WIND(382, R.raw.wind, 2131231324L),
	TAXI_RIDE(383, R.raw.taxi_ride, 2131231323L),
	FOREST_CREEK(384, R.raw.forest_creek, 2131231291L),
	CITY_FAN(385, R.raw.city_fan, 2131231257L),
	CITY_TRAFFIC(386, R.raw.city_traffic, 2131231259L),
	CITY_RESTAURANT(387, R.raw.city_restaurant, 2131231258L);

	/**
	 * Always a one-element array that holds the constructor's resId.
	 */
	private final  int[] resIds;
	private final  long durationMs;
	/**
	 * The only constructor that assigns this field leaves it null, so getRawExtraIds returns null
	 * for every constant.
	 */
	private final  int[] extraResIds;
	private final  int id;
	/**
	 * Every constant ends up with -1, because both shorter constructors pass -1 and no constant
	 * calls the four-argument constructor directly.
	 */
	private final int flags;

	/**
	 * Delegates with a 3800 ms duration and flags of -1.
	 */
	SoundClip(int id, int resId) {
		this(id, resId, 3800L, -1);
	}
	/**
	 * Scans all constants in order and returns the first whose id matches. An unknown id falls
	 * back to the first constant instead of null, so fromId(324) gives LULLABY_1 and fromId(999)
	 * gives MAIN_RAIN. Keeping ids unique keeps the lookup unambiguous.
	 */
	public static SoundClip fromId(int id) {
		SoundClip[] values = SoundClip.values();
		SoundClip result = values[0];
		for (SoundClip item : SoundClip.values()) {
			if (item.getId() == id) {
				result = item;
				break;
			}
		}
		return result;
	}

	SoundClip(int id, int resId, long durationMs) {
		this(id, resId, durationMs, -1);
	}
	/**
	 * The only constructor that assigns fields; it wraps resId in a new array and sets no extra
	 * resources.
	 */
	SoundClip(int id, int resId, long durationMs, int flags) {
		this.id = id;
		this.durationMs = durationMs;
		this.flags  = flags;
		resIds = new int[] {resId};
		extraResIds = null;
	}
	@Override
	public String getStringId() {
		// The decimal text of id, so LULLABY_1 gives "324".
		return String.valueOf(id);
	}

	@Override
	public int[] getRawResIds() {
		// Returns the field's own array, not a copy, so writing into the result changes the
		// constant for every caller.
		return resIds;
	}

	@Override
	public long getDurationMs() {
		return durationMs;
	}

	@Override
	public int[] getRawExtraIds() {
		return extraResIds;
	}

	/**
	 * The same number that fromId matches against and that getStringId formats.
	 */
	public int getId() {
		return id;
	}
}
