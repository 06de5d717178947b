package com.moengage.richnotification.internal

internal const val MODULE_TAG = "RichPush_5.2.0_"

//region Template Tags
internal const val TEMPLATE_NAME = "displayName"

/**
 * Both background-color constants share this value, so one payload name counts as a supported
 * state in both the collapsed and expanded sets.
 */
internal const val COLLAPSED_BACKGROUND_COLOR = "stylizedBasic"

/**
 * Same string as COLLAPSED_BACKGROUND_COLOR, so changing one alone splits the template into two
 * names.
 */
internal const val EXPANDED_BACKGROUND_COLOR = "stylizedBasic"

internal const val EXPANDED_IMAGE_CAROUSEL = "imageCarousel"

internal const val EXPANDED_IMAGE_TEXT_BANNER = "imageBannerText"

internal const val TEMPLATE_NAME_IMAGE_BANNER = "imageBanner"

/**
 * Equal to WIDGET_TYPE_TIMER. One is a template name, the other a widget type, so they are read
 * from different keys.
 */
internal const val TEMPLATE_NAME_TIMER = "timer"

internal const val TEMPLATE_NAME_TIMER_WITH_PROGRESS = "timerWithProgressbar"

internal const val COLLAPSED_CUSTOMISATION = "collapsed"

internal const val EXPANDED_CUSTOMISATION = "expanded"

internal const val TEMPLATE_TYPE = "type"

internal const val ASSET_COLOR_LIGHT_GREY = "lightGrey"

internal const val ASSET_COLOR_DARK_GREY = "darkGrey"

internal const val WIDGET_TYPE_BUTTON = "button"

internal const val WIDGET_TYPE_IMAGE = "image"

internal const val WIDGET_TYPE_TEXT = "text"

internal const val WIDGET_TYPE_TIMER = "timer"

internal const val WIDGET_TYPE_PROGRESSBAR = "progressbar"

internal const val IMAGE_INDEX = "image_index"

internal const val TOTAL_IMAGE_COUNT = "image_count"

internal const val NAVIGATION_DIRECTION = "nav_dir"

internal const val NAVIGATION_DIRECTION_NEXT = "next"

internal const val NAVIGATION_DIRECTION_PREVIOUS = "previous"

internal const val PROPERTY_DURATION_KEY = "duration"

internal const val PROPERTY_EXPIRY_KEY = "expiry"

internal const val PROPERTY_FORMAT_KEY = "format"
//endregion


//region Carousel
internal const val MAX_IMAGE_HEIGHT = 192
// endregion

// region Image Banner constants
internal const val MAX_IMAGE_BANNER_HEIGHT_COLLAPSED_STATE = 64
/**
 * Big layouts allow taller banners: 100 versus 64 collapsed, and 286 versus 256 expanded.
 */
internal const val MAX_IMAGE_BANNER_HEIGHT_BIG_LAYOUT_COLLAPSED_STATE = 100
internal const val MAX_IMAGE_BANNER_HEIGHT_EXPANDED_STATE = 256
internal const val MAX_IMAGE_BANNER_HEIGHT_BIG_LAYOUT_EXPANDED_STATE = 286
// endregion

// region Supported collapsed states
internal val SUPPORTED_COLLAPSED_STATES = setOf(
    COLLAPSED_BACKGROUND_COLOR,
    TEMPLATE_NAME_IMAGE_BANNER,
    TEMPLATE_NAME_TIMER,
    TEMPLATE_NAME_TIMER_WITH_PROGRESS
)
// endregion

//region Supported expanded states
internal val SUPPORTED_EXPANDED_STATES = setOf(
    EXPANDED_BACKGROUND_COLOR,
    EXPANDED_IMAGE_CAROUSEL,
    TEMPLATE_NAME_IMAGE_BANNER,
    EXPANDED_IMAGE_TEXT_BANNER,
    TEMPLATE_NAME_TIMER,
    TEMPLATE_NAME_TIMER_WITH_PROGRESS
)
//endregion

//region Timer Constants
/**
 * Constant to use for showing current time in MM:SS format.
 * */
internal const val TIMER_FORMAT_MM_SS = "MM:SS"
internal const val TIMER_FORMAT_H_MM_SS = "H:MM:SS"
/**
 * Two lines fewer than without buttons (10 versus 12), leaving room for the button row.
 */
internal const val BIG_TEXT_MAX_LINES_WITH_ACTION_BUTTONS = 10
internal const val BIG_TEXT_MAX_LINES_WITHOUT_ACTION_BUTTONS = 12
/**
 * A unique Id used to set the Pending Intent for Alarm Manager. This ID needs to be unique for different PII.
 * */
internal const val TIMER_ALARM_ID = "timerAlarmId"
/**
 * Minimum time between the current time and the end time after which we show the progressbar.
 * In seconds
 * */
internal const val TIMER_MIN_DURATION = 900

/**
 * Maximum time between the current time and the end time after which we stop updating the progressbar.
 * In seconds
 * */
internal const val TIMER_MAX_DURATION = 43200

/**
 * Minimum duration left to update the timer UI. If the duration left is less than this, then we show the digital time.
 * In Millis
 * */
internal const val TIMER_MIN_DURATION_LEFT = 5000

internal const val INTENT_ACTION_TIMER_ON_EXPIRY = "action_timer_on_expiry"
//endregion

// region Timer with progressbar template
internal const val PROGRESS_BAR_TEMPLATE_MAX_PROGRESS_VALUE = 100
/**
 * These extras carry progress state from one update to the next.
 */
internal const val PROGRESS_BAR_TEMPLATE_CURRENT_PROGRESS_VALUE = "current_progress_value"
internal const val PROGRESS_BAR_TEMPLATE_PROGRESS_INCREMENT_VALUE = "progress_increment_value"
internal const val PROGRESS_BAR_TEMPLATE_PROGRESS_UPDATE_INTERVAL = "progress_update_interval"
internal const val PROGRESS_BAR_TEMPLATE_MAX_PROGRESS_UPDATES_COUNT = "max_progress_updates_count"
internal const val PROGRESS_BAR_TEMPLATE_CURRENT_PROGRESS_UPDATES_COUNT =
    "current_progress_updates_count"
/**
 * Kept distinct from TIMER_ALARM_ID so timer and progress alarms stay apart.
 */
internal const val PROGRESS_ALARM_ID = "progressAlarmId"
internal const val INTENT_ACTION_PROGRESS_UPDATE = "action_progress_update"
internal const val PROGRESS_BAR_TEMPLATE_MAX_TOTAL_DURATION = 1800
// endregion

internal const val DEFAULT_HEADER_STATE_FOR_BANNER_TEMPLATE = false

// region style decorator constants

internal const val DECORATED_STYLE_MAX_LINES_WITH_ACTION_IMAGE = 2

/**
 * The image takes the most room: 2 lines with an image, 9 with only actions, 11 with neither.
 */
internal const val DECORATED_STYLE_MAX_LINES_WITH_ACTION_WITHOUT_IMAGE = 9

/**
 * The action row costs two lines here (11 versus 9).
 */
internal const val DECORATED_STYLE_MAX_LINES_WITHOUT_ACTION_IMAGE = 11

/**
 * Set lookups are case-sensitive, so a manufacturer name must be upper-cased to match this entry.
 */
internal val DECORATED_STYLE_SMALL_LAYOUT_MANUFACTURER = setOf("VIVO")

internal const val DEFAULT_DISMISS_CTA_TEXT = "Dismiss"

// endregion
