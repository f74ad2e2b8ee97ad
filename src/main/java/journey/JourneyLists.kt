/*
 * Builds five fixed graphs of Journey nodes and returns each graph's root, and maps an integer
 * code to an Environment. Each builder creates its nodes bottom-up, because a node gets its two
 * onward journeys (or null) as its last constructor arguments, so every node it names must already
 * exist. Several parents pass the same instance, so each result is a graph with shared nodes
 * rather than a tree, and the constructor links cannot form a cycle. The public functions call
 * their private builder on every use, so each call returns a new graph. Only the medieval builder
 * goes on to change nodes after construction.
 */
package journey

import app.sounds.SoundClip.*
import app.evvalia.SoundVolume
import net.syvovel.sleepsounds.R

/**
 * Builds the city graph in four layers. Leaves hotel and trainHome have ids 1 and 2. Middle nodes
 * 3 to 6 each point at both leaves. Downtown and harbour (7 and 8) each point at two middle nodes,
 * and the root has id 9. Every path from the root reaches a leaf in three steps, for example city,
 * harbour, docksideMarket, trainHome.
 */
private fun buildCityJourneys(): Journey {
    // hotel passes null for both trailing journey arguments, so nothing leads on from it. Its
    // second clip gets an explicit 50, while CITY_FAN uses the one-argument SoundVolume form.
    val hotel = Journey(
            1,
            R.string.hotel,
            listOf(
                    R.string.hotel_description1,
                    R.string.hotel_description2,
                    R.string.hotel_description3),
            R.drawable.journey_hotel,
            listOf(
                    SoundVolume(CITY_FAN),
                    SoundVolume(CITY_TRAFFIC, 50)),
            null,
            null
    )
    // trainHome is the other leaf and also ends both journey arguments with null. It is declared
    // before every node that names it.
    val trainHome = Journey(
            2,
            R.string.train_home,
            listOf(
                    R.string.train_home_description1,
                    R.string.train_home_description2,
                    R.string.train_home_description3),
            R.drawable.journey_train_home,
            listOf(
                    SoundVolume(CITY_TRAIN)),
            null,
            null
    )
    // coffeeShop is the first node that links onward, so it must follow trainHome and hotel. Park,
    // ferryPort and docksideMarket pass the same two instances, so each leaf has four parents.
    val coffeeShop = Journey(
            3,
            R.string.coffee_shop,
            listOf(
                    R.string.coffee_shop_description1,
                    R.string.coffee_shop_description2,
                    R.string.coffee_shop_description3),
            R.drawable.journey_coffeeshop,
            listOf(
                    SoundVolume(CITY_RESTAURANT)),
            trainHome,
            hotel
    )
    val park = Journey(
            4,
            R.string.park,
            listOf(
                    R.string.park_description1,
                    R.string.park_description2,
                    R.string.park_description3),
            R.drawable.journey_park,
            listOf(
                    SoundVolume(CITY_PARK)),
            trainHome,
            hotel
    )
    val ferryPort = Journey(
            5,
            R.string.ferry_port,
            listOf(
                    R.string.ferry_description1,
                    R.string.ferry_description2,
                    R.string.ferry_description3),
            R.drawable.journey_ferry_port,
            listOf(
                    SoundVolume(FERRY_PORT)),
            trainHome,
            hotel
    )
    // docksideMarket layers two clips and gives HARBOUR_SEAGULLS a level of 70. Harbour below
    // plays the same clip through the one-argument form.
    val docksideMarket = Journey(
            6,
            R.string.dockside_market,
            listOf(
                    R.string.dockside_description1,
                    R.string.dockside_description2,
                    R.string.dockside_description3),
            R.drawable.journey_dockside_market,
            listOf(
                    SoundVolume(CITY_OUTDOOR_MARKET),
                    SoundVolume(HARBOUR_SEAGULLS, 70)),
            trainHome,
            hotel
    )
    // downtown links to park (4) and coffeeShop (3). In Kotlin a local val cannot be used before
    // its declaration, so moving those declarations below this one would not compile.
    val downtown = Journey(
            7,
            R.string.downtown,
            listOf(
                    R.string.downtown_description1,
                    R.string.downtown_description2,
                    R.string.downtown_description3),
            R.drawable.journey_downtown,
            listOf(
                    SoundVolume(CITY_TRAFFIC)),
            park,
            coffeeShop
    )
    // harbour takes docksideMarket and ferryPort, so the four middle nodes are split two and two
    // between harbour and downtown.
    val harbour = Journey(
            8,
            R.string.harbour,
            listOf(
                    R.string.harbour_description1,
                    R.string.harbour_description2,
                    R.string.harbour_description3),
            R.drawable.journey_harbour,
            listOf(
                    SoundVolume(HARBOUR_SEAGULLS)),
            docksideMarket,
            ferryPort
    )

    // The root is returned directly with id 9. The other nodes leave the function only as nodes
    // reachable from it.
    return Journey(
            9,
            R.string.city,
            listOf(
                    R.string.city_description1,
                    R.string.city_description2,
                    R.string.city_description3),
            R.drawable.journey_city,
            listOf(
                    SoundVolume(CITY_AMBIENCE)),
            harbour,
            downtown
    )
}

/**
 * Each call runs the builder again, so two calls give separate graphs whose nodes carry equal ids
 * but are distinct instances.
 */
fun cityJourneys(): Journey = buildCityJourneys()

/**
 * Builds the country graph with the same four-layer shape as the city graph. Leaves taxi and camp
 * are 1 and 2, and diner, stream, forest and market (3 to 6) all share both leaves. hikingTrail
 * and ruralTown are 7 and 8, and the root is 9. For example, the path country, ruralTown, market,
 * taxi ends at a leaf after three steps.
 */
private fun buildCountryJourneys(): Journey {
    // taxi is a leaf, so both journey arguments are null. NIGHT is given an explicit level of 50.
    val taxi = Journey(
            1,
            R.string.taxi,
            listOf(
                    R.string.taxi_description1,
                    R.string.taxi_description2,
                    R.string.taxi_description3),
            R.drawable.journey_taxi_home,
            listOf(
                    SoundVolume(TAXI_RIDE),
                    SoundVolume(NIGHT, 50)),
            null,
            null
    )
    // camp gives explicit levels to both of its clips, 40 and 80, unlike most nodes, where the
    // first clip uses the one-argument form.
    val camp = Journey(
            2,
            R.string.camp,
            listOf(
                    R.string.camp_description1,
                    R.string.camp_description2,
                    R.string.camp_description3),
            R.drawable.journey_camp,
            listOf(
                    SoundVolume(FIRE, 40),
                    SoundVolume(NIGHT, 80)),
            null,
            null
    )
    // diner, stream, forest and market all pass taxi first and camp second, in the same order.
    val diner = Journey(
            3,
            R.string.diner,
            listOf(
                    R.string.diner_description1,
                    R.string.diner_description2,
                    R.string.diner_description3),
            R.drawable.journey_diner,
            listOf(
                    SoundVolume(CAFE)),
            taxi,
            camp
    )
    val stream = Journey(
            4,
            R.string.stream,
            listOf(
                    R.string.stream_description1,
                    R.string.stream_description2,
                    R.string.stream_description3),
            R.drawable.journey_stream,
            listOf(
                    SoundVolume(FOREST_CREEK)),
            taxi,
            camp
    )
    val forest = Journey(
            5,
            R.string.forest,
            listOf(
                    R.string.forest_description1,
                    R.string.forest_description2,
                    R.string.forest_description3),
            R.drawable.journey_forest,
            listOf(
                    SoundVolume(FOREST)),
            taxi,
            camp
    )
    val market = Journey(
            6,
            R.string.market,
            listOf(
                    R.string.market_description1,
                    R.string.market_description2,
                    R.string.market_description3),
            R.drawable.journey_market,
            listOf(
                    SoundVolume(MARKET)),
            taxi,
            camp
    )
    // hikingTrail takes stream and forest, and ruralTown below takes market and diner. No middle
    // node is named by both.
    val hikingTrail = Journey(
            7,
            R.string.hiking_trail,
            listOf(
                    R.string.hiking_trail_description1,
                    R.string.hiking_trail_description2,
                    R.string.hiking_trail_description3),
            R.drawable.journey_hiking_trail,
            listOf(
                    SoundVolume(FOREST_WITH_BIRDS)),
            stream,
            forest
    )
    val ruralTown = Journey(
            8,
            R.string.rural_town,
            listOf(
                    R.string.rural_town_description1,
                    R.string.rural_town_description2,
                    R.string.rural_town_description3),
            R.drawable.journey_ruraltown,
            listOf(
                    SoundVolume(COUNTRY_RURAL_TOWN)),
            market,
            diner
    )
    // The root lists ruralTown (id 8) before hikingTrail (id 7), so argument order does not follow
    // id order.
    return Journey(
            9,
            R.string.country,
            listOf(
                    R.string.country_description1,
                    R.string.country_description2,
                    R.string.country_description3),
            R.drawable.journey_country,
            listOf(
                    SoundVolume(COUNTRY)),
            ruralTown,
            hikingTrail
    )
}

/**
 * Like the other public functions, this returns a newly built graph on every call.
 */
fun countryJourneys(): Journey = buildCountryJourneys()

/**
 * Scans Environment.values() in declaration order and returns the first constant whose code equals
 * the argument, so if two constants shared a code, the earlier one would win. A code that no
 * constant has gives null rather than an exception, so callers must handle null. values() builds a
 * new array on each call.
 */
fun environmentFromCode(code: Int): Environment? {
    for (environment in Environment.values()) {
        if (environment.code == code) {
            return environment
        }
    }
    // Reached only after every constant was checked without a match.
    return null
}

/**
 * The medieval graph is deeper: 21 nodes, with the root medievalSquare holding the highest id, 21.
 * Unlike the other builders, it adds hidden nodes and texts by origin after construction.
 */
private fun buildMedievalJourneys(): Journey {
    // The medieval graph keeps the bottom-up order. Every node names only nodes with lower ids,
    // for example tomb 6 to treasureRoom 1 and medievalSquare 21 to tavern 20 and bazaar 19.
    val treasureRoom = Journey(
            1,
            R.string.treasure_room,
            listOf(
                    R.string.treasure_room_description1,
                    R.string.treasure_room_description2,
                    R.string.treasure_room_description3),
            R.drawable.journey_treasure_room,
            listOf(SoundVolume(MEDIEVAL_TREASURE_ROOM)),
            null,
            null
    )
    // treasureRoom is reachable only through tomb. Tomb passes it as its first journey argument
    // and null as its second.
    treasureRoom.setHidden(true)

    // dragonsLair plays three clips at once. Two of them are given a level of 30, and
    // MEDIEVAL_DRAGONS_LAIR uses the one-argument form.
    val dragonsLair = Journey(
            2,
            R.string.dragons_lair,
            listOf(
                    R.string.dragons_lair_description1,
                    R.string.dragons_lair_description2,
                    R.string.dragons_lair_description3),
            R.drawable.journey_dragons,
            listOf(
                    SoundVolume(MEDIEVAL_DRAGON, 30),
                    SoundVolume(MEDIEVAL_DRAGONS_LAIR),
                    SoundVolume(MEDIEVAL_LAVA_FLOW, 30)),
            null,
            null
    )
    // Of the 21 medieval nodes, only this node and treasureRoom get setHidden(true). dragonsLair
    // is reachable only through lavaFlow.
    dragonsLair.setHidden(true)

    // makeshiftCamp is the most shared node. Dungeon, cave, crypt, backAlley and sewers all pass
    // it, and sewers is the only one that passes it second. It is a leaf but is not hidden.
    val makeshiftCamp = Journey(
            3,
            R.string.makeshift_camp,
            listOf(
                    R.string.makeshift_camp_description1,
                    R.string.makeshift_camp_description2,
                    R.string.makeshift_camp_description3),
            R.drawable.journey_make_shift_camp,
            listOf(SoundVolume(FIRE, 50), SoundVolume(NIGHT)),
            null,
            null
    )
    // inn has two descriptions, not three. Its texts by origin below use both, one per
    // origin journey, so adding an origin journey here also needs another description.
    val inn = Journey(
            4,
            R.string.inn,
            listOf(
                    R.string.inn_description1,
                    R.string.inn_description2),
            R.drawable.journey_inn,
            listOf(SoundVolume(FIRE, 30), SoundVolume(MEDIEVAL_TAVERN), SoundVolume(MEDIEVAL_TROUBADOURS, 30)),
            null,
            null
    )
    // lavaFlow and tomb are the only nodes that pass one journey and null. Here the one journey is
    // dragonsLair.
    val lavaFlow = Journey(
            5,
            R.string.lava_flow,
            listOf(
                    R.string.lava_flow_description1,
                    R.string.lava_flow_description2),
            R.drawable.journey_lava_flow,
            listOf(SoundVolume(MEDIEVAL_LAVA_FLOW)),
            dragonsLair,
            null
    )
    // tomb is the only way into treasureRoom, so the path graveyard, crypt, tomb, treasureRoom
    // reaches it in three steps from graveyard.
    val tomb = Journey(
            6,
            R.string.tomb,
            listOf(
                    R.string.tomb_description1,
                    R.string.tomb_description2),
            R.drawable.journey_tomb,
            listOf(SoundVolume(MEDIEVAL_TOMB)),
            treasureRoom,
            null
    )
    // dungeon is named by cave and sewers, which are both declared later. Its texts by origin are
    // therefore set at the end of the function.
    val dungeon = Journey(
            7,
            R.string.dungeon,
            listOf(
                    R.string.dungeon_description1,
                    R.string.dungeon_description2),
            R.drawable.journey_dungeon,
            listOf(SoundVolume(MEDIEVAL_DUNGEON)),
            makeshiftCamp,
            lavaFlow
    )
    // cave points at dungeon, which points at lavaFlow, so cave leads to dragonsLair in three
    // steps: cave, dungeon, lavaFlow, dragonsLair.
    val cave = Journey(
            8,
            R.string.cave,
            listOf(
                    R.string.cave_description1,
                    R.string.cave_description2),
            R.drawable.journey_cave,
            listOf(SoundVolume(MEDIEVAL_CAVE)),
            makeshiftCamp,
            dungeon
    )
    // crypt pairs makeshiftCamp with tomb. Graveyard is the only node that names crypt.
    val crypt = Journey(
            9,
            R.string.crypt,
            listOf(
                    R.string.crypt_description1,
                    R.string.crypt_description2),
            R.drawable.journey_crypt,
            listOf(SoundVolume(MEDIEVAL_CRYPT)),
            makeshiftCamp,
            tomb
    )
    // graveyard pairs crypt with inn. It is also one of inn's two origins in the texts by origin
    // below.
    val graveyard = Journey(
            10,
            R.string.graveyard,
            listOf(
                    R.string.graveyard_description1,
                    R.string.graveyard_description2),
            R.drawable.journey_graveyard,
            listOf(SoundVolume(NIGHT), SoundVolume(WIND, 50)),
            crypt,
            inn
    )
    // backAlley leads to the same makeshiftCamp and inn instances that other nodes name. It has
    // two parents, docks and monastery.
    val backAlley = Journey(
            11,
            R.string.back_alley,
            listOf(
                    R.string.back_alley_description1,
                    R.string.back_alley_description2),
            R.drawable.journey_back_alley,
            listOf(SoundVolume(NIGHT)),
            makeshiftCamp,
            inn
    )
    // sewers passes the pair that cave passes, dungeon and makeshiftCamp, but in the opposite
    // order.
    val sewers = Journey(
            12,
            R.string.sewers,
            listOf(
                    R.string.sewers_description1,
                    R.string.sewers_description2),
            R.drawable.journey_sewer,
            listOf(SoundVolume(MEDIEVAL_SEWER)),
            dungeon,
            makeshiftCamp
    )
    // docks is named by apothecary and blacksmith. Its own map entries later key sewers and
    // backAlley by docks.key().
    val docks = Journey(
            13,
            R.string.docks,
            listOf(
                    R.string.docks_description1,
                    R.string.docks_description2),
            R.drawable.journey_docks,
            listOf(SoundVolume(HARBOUR_SEAGULLS)),
            sewers,
            backAlley
    )
    // kingsTrail plays two clips with no explicit levels. Through cave or sewers it leads to
    // dungeon, so both branches can end at dragonsLair.
    val kingsTrail = Journey(
            14,
            R.string.kings_trail,
            listOf(
                    R.string.kings_trail_description1,
                    R.string.kings_trail_description2),
            R.drawable.journey_kings_trail,
            listOf(
                    SoundVolume(MEDIEVAL_KINGS_TRAIL_HORSES),
                    SoundVolume(FOREST_WITH_BIRDS)),
            cave,
            sewers
    )
    // monastery is named by stable (16) and apothecary (17), which are both declared after it. Its
    // texts by origin can only be set once those two exist.
    val monastery = Journey(
            15,
            R.string.monastery,
            listOf(
                    R.string.monastery_description1,
                    R.string.monastery_description2),
            R.drawable.journey_monastery,
            listOf(SoundVolume(MEDIEVAL_MONASTERY)),
            graveyard,
            backAlley
    )
    // stable opens the longest kind of route. medievalSquare, tavern, stable, monastery,
    // graveyard, crypt, tomb reaches treasureRoom after seven steps.
    val stable = Journey(
            16,
            R.string.stable,
            listOf(
                    R.string.stable_description1,
                    R.string.stable_description2,
                    R.string.stable_description3),
            R.drawable.journey_stable,
            listOf(SoundVolume(MEDIEVAL_STABLE)),
            monastery,
            kingsTrail
    )
    // apothecary passes docks first and monastery second. Both have lower ids, 13 and 15.
    val apothecary = Journey(
            17,
            R.string.apothecary,
            listOf(
                    R.string.apothecary_description1,
                    R.string.apothecary_description2,
                    R.string.apothecary_description3),
            R.drawable.journey_apothecary,
            listOf(SoundVolume(MEDIEVAL_APOTHECARY)),
            docks,
            monastery
    )
    // blacksmith is named by both tavern and bazaar, so the root reaches it along two paths.
    val blacksmith = Journey(
            18,
            R.string.blacksmith,
            listOf(
                    R.string.blacksmith_description1,
                    R.string.blacksmith_description2,
                    R.string.blacksmith_description3),
            R.drawable.journey_blacksmith,
            listOf(SoundVolume(MEDIEVAL_BLACKSMITH)),
            kingsTrail,
            docks
    )
    // bazaar takes blacksmith and apothecary, so the root's second branch reaches docks through
    // either of them.
    val bazaar = Journey(
            19,
            R.string.bazaar,
            listOf(
                    R.string.bazaar_description1,
                    R.string.bazaar_description2,
                    R.string.bazaar_description3),
            R.drawable.journey_bazaar,
            listOf(SoundVolume(MEDIEVAL_BAZAAR), SoundVolume(MEDIEVAL_TROUBADOURS, 30)),
            blacksmith,
            apothecary
    )
    // tavern plays three clips. MEDIEVAL_TAVERN uses the one-argument form, and the other two get
    // explicit levels of 30 and 50.
    val tavern = Journey(
            20,
            R.string.tavern,
            listOf(
                    R.string.tavern_description1,
                    R.string.tavern_description2,
                    R.string.tavern_description3),
            R.drawable.journey_tavern,
            listOf(
                    SoundVolume(MEDIEVAL_TAVERN),
                    SoundVolume(MEDIEVAL_TROUBADOURS, 30),
                    SoundVolume(FIRE, 50)),
            stable,
            blacksmith
    )
    // medievalSquare is a named val, not returned directly as in the other builders, because the
    // texts by origin below still need the other nodes before the function returns.
    val medievalSquare = Journey(
            21,
            R.string.medieval_square,
            listOf(
                    R.string.medieval_square_description1,
                    R.string.medieval_square_description2,
                    R.string.medieval_square_description3),
            R.drawable.journey_townsquare,
            listOf(SoundVolume(MEDIEVAL_TOWN_SQUARE)),
            tavern,
            bazaar
    )

    // Texts by origin are set only after every node exists. Several of the keys come from
    // nodes declared later than the node being configured, for example stable and apothecary after
    // monastery, so they cannot be passed at construction. Each map takes a journey's key() to a
    // list of the target's own description string ids. In these maps the keys are the two journeys
    // that reference the target, except for cave.
    monastery.setTextsByOrigin(hashMapOf(
            stable.key() to listOf(R.string.monastery_description1),
            apothecary.key() to listOf(R.string.monastery_description2)
    ))
    // All seven nodes given maps here have exactly two descriptions. Each map gives description1
    // to one origin and description2 to the other, so the two entries cover the whole list.
    kingsTrail.setTextsByOrigin(hashMapOf(
            stable.key() to listOf(R.string.kings_trail_description1),
            blacksmith.key() to listOf(R.string.kings_trail_description2)
    ))
    // sewers is named by kingsTrail and docks, the two keys used here.
    sewers.setTextsByOrigin(hashMapOf(
            kingsTrail.key() to listOf(R.string.sewers_description1),
            docks.key() to listOf(R.string.sewers_description2)
    ))
    // backAlley's keys, docks and monastery, are the two nodes whose constructors pass backAlley.
    backAlley.setTextsByOrigin(hashMapOf(
            docks.key() to listOf(R.string.back_alley_description1),
            monastery.key() to listOf(R.string.back_alley_description2)
    ))
    // cave's map names stable and blacksmith. Those are the journeys that reference
    // kingsTrail, and kingsTrail is the only node that references cave.
    cave.setTextsByOrigin(hashMapOf(
            stable.key() to listOf(R.string.cave_description1),
            blacksmith.key() to listOf(R.string.cave_description2)
    ))
    // dungeon is keyed by sewers and cave, which both pass it at construction, sewers first and
    // cave second.
    dungeon.setTextsByOrigin(hashMapOf(
            sewers.key() to listOf(R.string.dungeon_description1),
            cave.key() to listOf(R.string.dungeon_description2)
    ))
    // inn's keys are backAlley and graveyard, which are the two nodes that pass inn. This matches
    // the one-description-per-origin rule stated where inn is built.
    inn.setTextsByOrigin(hashMapOf(
            backAlley.key() to listOf(R.string.inn_description1),
            graveyard.key() to listOf(R.string.inn_description2)
    ))

    // Only the root leaves this function. The hidden flags and text maps live on nodes reachable
    // from it, and a later call to medievalJourneys() rebuilds them from scratch.
    return medievalSquare
}

/**
 * Each call rebuilds all 21 nodes, including the hidden flags and the text maps.
 */
fun medievalJourneys(): Journey = buildMedievalJourneys()

/**
 * Builds the ski graph in the four-layer shape. Leaves gondolaDown and skiDown are 1 and 2.
 * summitChalet, skatingRink, cliffsideView and mountainLake (3 to 6) all pass skiDown first and
 * gondolaDown second. snowshoeTrailUp and skiLift are 7 and 8, and the root is 9. For example, the
 * path skiVillage, skiLift, summitChalet, gondolaDown ends at a leaf after three steps.
 */
private fun buildSkiJourneys(): Journey {
    // gondolaDown is a leaf and gives MOUNTAINS_WIND a level of 70.
    val gondolaDown = Journey(
            1,
            R.string.gondola_down,
            listOf(
                    R.string.gondola_down_description1,
                    R.string.gondola_down_description2,
                    R.string.gondola_down_description3),
            R.drawable.journey_gondola_down,
            listOf(
                    SoundVolume(GONDOLA),
                    SoundVolume(MOUNTAINS_WIND, 70)),
            null,
            null
    )
    val skiDown = Journey(
            2,
            R.string.ski_down,
            listOf(
                    R.string.ski_down_description1,
                    R.string.ski_down_description2,
                    R.string.ski_down_description3),
            R.drawable.journey_ski_down,
            listOf(
                    SoundVolume(SKI_HILL),
                    SoundVolume(MOUNTAINS_WIND, 50)),
            null,
            null
    )
    // summitChalet layers three clips, with FIRE at 30 and MOUNTAINS_WIND at 25. The 25 is the
    // lowest explicit level in these builders.
    val summitChalet = Journey(
            3,
            R.string.summit_chalet_cafe,
            listOf(
                    R.string.summit_chalet_description1,
                    R.string.summit_chalet_description2,
                    R.string.summit_chalet_description3),
            R.drawable.journey_summit_cafe,
            listOf(
                    SoundVolume(CAFE),
                    SoundVolume(FIRE, 30),
                    SoundVolume(MOUNTAINS_WIND, 25)),
            skiDown,
            gondolaDown
    )
    // skatingRink and mountainLake each pair a main clip with WINTER at 70.
    val skatingRink = Journey(
            4,
            R.string.summit_skating_rink,
            listOf(
                    R.string.summit_skating_description1,
                    R.string.summit_skating_description2,
                    R.string.summit_skating_description3),
            R.drawable.journey_skate_rink,
            listOf(
                    SoundVolume(SKATING_RINK),
                    SoundVolume(WINTER, 70)),
            skiDown,
            gondolaDown
    )
    val cliffsideView = Journey(
            5,
            R.string.cliffside_view,
            listOf(
                    R.string.cliffside_description1,
                    R.string.cliffside_description2,
                    R.string.cliffside_description3),
            R.drawable.journey_cliffside_view,
            listOf(
                    SoundVolume(MOUNTAINS_WIND)),
            skiDown,
            gondolaDown
    )
    val mountainLake = Journey(
            6,
            R.string.mountain_lake,
            listOf(
                    R.string.mountain_lake_description1,
                    R.string.mountain_lake_description2,
                    R.string.mountain_lake_description3),
            R.drawable.journey_mountain_lake,
            listOf(
                    SoundVolume(MOUNTAIN_LAKE),
                    SoundVolume(WINTER, 70)),
            skiDown,
            gondolaDown
    )
    // snowshoeTrailUp takes cliffsideView and mountainLake. skiLift takes the other two middle
    // nodes, so the middle layer is split between these two.
    val snowshoeTrailUp = Journey(
            7,
            R.string.snowshoe_trail_up,
            listOf(
                    R.string.snowshoe_trail_up_description1,
                    R.string.snowshoe_trail_up_description2,
                    R.string.snowshoe_trail_up_description3),
            R.drawable.journey_snowshoe,
            listOf(
                    SoundVolume(SNOW_WALKING),
                    SoundVolume(WINTER, 50)),
            cliffsideView,
            mountainLake
    )
    // skiLift leads to skatingRink and summitChalet, both of which end at skiDown or gondolaDown.
    val skiLift = Journey(
            8,
            R.string.ski_lift,
            listOf(
                    R.string.ski_lift_description1,
                    R.string.ski_lift_description2,
                    R.string.ski_lift_description3),
            R.drawable.journey_ski_lift_to_summit,
            listOf(
                    SoundVolume(SKI_LIFT),
                    SoundVolume(WINTER, 70)),
            skatingRink,
            summitChalet
    )

    // The root plays SKI_HILL, the same clip as skiDown, and adds WINTER at 30.
    return Journey(
            9,
            R.string.ski_village,
            listOf(
                    R.string.ski_village_description1,
                    R.string.ski_village_description2,
                    R.string.ski_village_description3),
            R.drawable.journey_ski_village,
            listOf(
                    SoundVolume(SKI_HILL),
                    SoundVolume(WINTER, 30)),
            skiLift,
            snowshoeTrailUp
    )
}

/**
 * Each call builds a new ski graph.
 */
fun skiJourneys(): Journey = buildSkiJourneys()

/**
 * Builds the tropical graph in the same four-layer shape. Leaves treetopVillage and waterfall are
 * 1 and 2. rainforest, ropeBridge, fishing and snorkeling (3 to 6) each pass waterfall first and
 * treetopVillage second. jeepRide (7) takes ropeBridge and rainforest, boatRide (8) takes fishing
 * and snorkeling, and the root is 9.
 */
private fun buildTropicalJourneys(): Journey {
    // treetopVillage is a leaf that plays RAINFOREST_BIRDS alone. ropeBridge reuses that clip as
    // its second layer.
    val treetopVillage = Journey(
            1,
            R.string.treetop_village,
            listOf(
                    R.string.treetop_village_description1,
                    R.string.treetop_village_description2,
                    R.string.treetop_village_description3),
            R.drawable.journey_treetop_village,
            listOf(
                    SoundVolume(RAINFOREST_BIRDS)),
            null,
            null
    )
    val waterfall = Journey(
            2,
            R.string.waterfall,
            listOf(
                    R.string.waterfall_description1,
                    R.string.waterfall_description2,
                    R.string.waterfall_description3),
            R.drawable.journey_waterfall,
            listOf(
                    SoundVolume(WATERFALL_BIRDS)),
            null,
            null
    )
    val rainforest = Journey(
            3,
            R.string.rainforest,
            listOf(
                    R.string.rainforest_description1,
                    R.string.rainforest_description2,
                    R.string.rainforest_description3),
            R.drawable.journey_rainforest,
            listOf(
                    SoundVolume(RAINFOREST)),
            waterfall,
            treetopVillage
    )
    // ropeBridge gives PLANK_BRIDGE a level of 70 and leaves RAINFOREST_BIRDS in the one-argument
    // form.
    val ropeBridge = Journey(
            4,
            R.string.rope_bridge,
            listOf(
                    R.string.rope_bridge_description1,
                    R.string.rope_bridge_description2,
                    R.string.rope_bridge_description3),
            R.drawable.journey_rope_bridge,
            listOf(
                    SoundVolume(PLANK_BRIDGE, 70),
                    SoundVolume(RAINFOREST_BIRDS)),
            waterfall,
            treetopVillage
    )
    // fishing layers BOAT and HARBOUR_SEAGULLS, both without explicit levels.
    val fishing = Journey(
            5,
            R.string.fishing,
            listOf(
                    R.string.fishing_description1,
                    R.string.fishing_description2,
                    R.string.fishing_description3),
            R.drawable.journey_fishing,
            listOf(
                    SoundVolume(BOAT),
                    SoundVolume(HARBOUR_SEAGULLS)),
            waterfall,
            treetopVillage
    )
    val snorkeling = Journey(
            6,
            R.string.snorkeling,
            listOf(
                    R.string.snorkeling_description1,
                    R.string.snorkeling_description2,
                    R.string.snorkeling_description3),
            R.drawable.journey_snorkeling,
            listOf(
                    SoundVolume(OCEAN)),
            waterfall,
            treetopVillage
    )
    // jeepRide pairs JEEP with RAINFOREST at 70. Rainforest itself plays that clip through the
    // one-argument form.
    val jeepRide = Journey(
            7,
            R.string.jeep_ride,
            listOf(
                    R.string.jeep_ride_description1,
                    R.string.jeep_ride_description2,
                    R.string.jeep_ride_description3),
            R.drawable.journey_jeep_ride,
            listOf(
                    SoundVolume(JEEP),
                    SoundVolume(RAINFOREST, 70)),
            ropeBridge,
            rainforest
    )
    // boatRide collects the two water nodes, fishing and snorkeling, as its journeys.
    val boatRide = Journey(
            8,
            R.string.boat_ride,
            listOf(
                    R.string.boat_ride_description1,
                    R.string.boat_ride_description2,
                    R.string.boat_ride_description3),
            R.drawable.journey_boatride,
            listOf(
                    SoundVolume(BOAT_RIDE)),
            fishing,
            snorkeling
    )

    // The root passes boatRide first and jeepRide second. For example, the path beach, boatRide,
    // snorkeling, waterfall ends at a leaf after three steps.
    return Journey(
            9,
            R.string.beach,
            listOf(
                    R.string.beach_description1,
                    R.string.beach_description2,
                    R.string.beach_description3),
            R.drawable.journey_beach,
            listOf(
                    SoundVolume(BEACH),
                    SoundVolume(HARBOUR_SEAGULLS)),
            boatRide,
            jeepRide
    )
}

/**
 * Each call builds a new tropical graph.
 */
fun tropicalJourneys(): Journey = buildTropicalJourneys()
