package com.calldorado.sdk.ui.model.datastore

import com.calldorado.sdk.datastore.PreferenceRequest

/**
 * A preference represents a group of [preference items][PreferenceItem] or a direct item.
 * @property title The preference title.
 * @property enabled Whether the preference is enabled.
 */
sealed class Preference {
    /**
     * Every subclass, groups included, must supply a title; PreferenceGroup and PreferenceLine
     * default it to an empty string.
     */
    abstract val title: String
    /**
     * Every subclass that gives a default uses true, while SwitchPreference and TextPreference
     * still require title, summary and singleLineTitle explicitly.
     */
    abstract val enabled: Boolean

    /**
     * A group of [preference items][PreferenceItem]
     * @param title The preference title.
     * @param enabled Whether the group is enabled.
     * @param preferenceItems The [preference items][PreferenceItem] in this group.
     */
    data class PreferenceGroup(
        override val title: String = "",
        override val enabled: Boolean = true,
        val preferenceItems: List<PreferenceItem<out Any>>
    ) : Preference()

    /**
     * A single item of a preference list.
     * @property summary The preference item description.
     * @property singleLineTitle if `true`, then the title will take one line, otherwise it will take as many lines as needed.
     */
    sealed class PreferenceItem<T> : Preference() {
        /**
         * Summary and singleLineTitle exist only on items, so a group carries just a title and the
         * enabled flag.
         */
        abstract val summary: String
        abstract val singleLineTitle: Boolean

        /**
         * A line with no backing request or click action. As a PreferenceItem<Any> it fits in a
         * group's List<PreferenceItem<out Any>> beside Boolean and String items, since the out
         * projection accepts every item type.
         */
        data class PreferenceLine(
            override val title: String = "",
            override val enabled: Boolean = true,
            override val summary: String = "",
            override val singleLineTitle: Boolean = true
        ) : PreferenceItem<Any>()

        /**
         * A switch preference item.
         * @param request the [PreferenceRequest] backing the switch value.
         * @param title The preference item title.
         * @param summary The preference item description.
         * @param singleLineTitle if `true`, then the title will take one line, otherwise it will take as many lines as needed.
         * @param enabled Whether the preference item is enabled.
         */
        data class SwitchPreference(
            val request: PreferenceRequest<Boolean>,
            override val title: String,
            override val summary: String,
            override val singleLineTitle: Boolean,
            override val enabled: Boolean = true
        ) : PreferenceItem<Boolean>()

        /**
         * A text preference that shows title and summary.
         * @param title The preference item title.
         * @param summary The preference item description.
         * @param singleLineTitle if `true`, then the title will take one line, otherwise it will take as many lines as needed.
         * @param enabled Whether the preference item is enabled.
         * @param onClick action to perform on click.
         * @param onLongClick action to perform on long click.
         */
        data class TextPreference(
            override val title: String,
            override val summary: String,
            override val singleLineTitle: Boolean,
            override val enabled: Boolean = true,
            val onClick: () -> Unit = {},
            val onLongClick: () -> Unit = {}
        ) : PreferenceItem<String>()
    }
}
