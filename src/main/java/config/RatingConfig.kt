package config

/**
 * The parsed `app_reviews_config`: the power-user and the casual-user segments.
 */
class RatingConfig(val powerUser: RatingSettings, val casualUser: RatingSettings)
