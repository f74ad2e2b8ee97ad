/*
 * Drives one journey screen by resolving the start journey from the saved "journey_id", swapping
 * the mixer's sounds to match the shown journey and exposing every screen field as LiveData. Every
 * navigation call ends in showJourney, which rewrites the fields and hides the details panel, so
 * showDetails must follow it to reveal paths. The history list's last entry is the shown journey
 * and its second-to-last entry drives the top title.
 */
package app.journey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.ads.soundModule
import app.ads.SingleLiveEvent
import journey.Journey
import journey.environmentFromCode
import net.syvovel.relaxsounds.modules.MixPlayer
import net.syvovel.sleepsounds.R

class JourneyViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel(), MixPlayer.MixPlayerListener {

    /**
     * This is -1 when the argument is missing; if environmentFromCode finds no environment,
     * nothing is shown and history stays empty.
     */
    private val journeyId = savedStateHandle.get<Int>("journey_id") ?: -1

    private val mutableTitleRes = MutableLiveData(R.string.journey_destination_home)
    val titleRes: LiveData<Int> = mutableTitleRes

    private val mutableImageRes = MutableLiveData<Int?>()
    val imageRes: LiveData<Int?> = mutableImageRes

    private val mutableHiddenGem = MutableLiveData<Boolean>()
    val hiddenGem: LiveData<Boolean> = mutableHiddenGem

    private val mutableCurrentTitleRes = MutableLiveData<Int>()
    val currentTitleRes: LiveData<Int> = mutableCurrentTitleRes

    private val mutableStoryRes = MutableLiveData<Int?>()
    val storyRes: LiveData<Int?> = mutableStoryRes

    private val mutablePathsVisible = MutableLiveData<Boolean>()
    val pathsVisible: LiveData<Boolean> = mutablePathsVisible

    private val mutableMessageRes = MutableLiveData(R.string.journey_which_path_next)
    val messageRes: LiveData<Int> = mutableMessageRes

    private val mutablePreviousTitle = MutableLiveData<Int?>()
    val previousTitle: LiveData<Int?> = mutablePreviousTitle

    private val mutableHasPrevious = MutableLiveData<Boolean>()
    val hasPrevious: LiveData<Boolean> = mutableHasPrevious

    private val mutableNextTitle = MutableLiveData<Int?>()
    val nextTitle: LiveData<Int?> = mutableNextTitle

    private val mutableHasNext = MutableLiveData<Boolean>()
    val hasNext: LiveData<Boolean> = mutableHasNext

    private val mutableCompleted = MutableLiveData<Boolean>()
    val completed: LiveData<Boolean> = mutableCompleted

    private val mutableFinishVisible = MutableLiveData<Boolean>()
    val finishVisible: LiveData<Boolean> = mutableFinishVisible

    private val mutablePlaying = MutableLiveData(false)
    val playing: LiveData<Boolean> = mutablePlaying

    val closeEvent = SingleLiveEvent<Unit>()

    private val history = mutableListOf<Journey>()
    private var currentJourney: Journey? = null
    private var previousJourney: Journey? = null

    init {
        soundModule.setPlaybackListener(this)
        loadInitialJourney()
    }

    /**
     * skipPush is true only when goBack returns to an entry already in history, so that entry is
     * not added twice.
     */
    private fun showJourney(journey: Journey, skipPush: Boolean) {
        currentJourney = journey
        if (!skipPush) {
            pushJourney(journey)
        }

        // Activate the sounds of the new current journey
        soundModule.replaceSounds(journey.sounds)

        mutableImageRes.value = journey.imageRes
        mutableHiddenGem.value = journey.isHiddenGem
        mutableCurrentTitleRes.value = journey.titleRes
        // The story depends on the journey before this one in history and on whether it was
        // reached by going back; previousJourney is already updated by pushJourney or goBack.
        mutableStoryRes.value = journey.nextResFor(previousJourney, skipPush)
        mutableMessageRes.value = if (journey.completed) {
            R.string.journey_completed_message
        } else {
            R.string.journey_which_path_next
        }
        // Details are hidden on every journey change until showDetails reveals them again.
        mutablePathsVisible.value = false
        mutableHasPrevious.value = false
        mutableHasNext.value = false
        mutablePreviousTitle.value = journey.previous?.titleRes
        mutableNextTitle.value = journey.next?.titleRes
        mutableCompleted.value = false
        mutableFinishVisible.value = false
        // Read directly here; later playback callbacks overwrite it through postValue.
        mutablePlaying.value = soundModule.isPlaying
    }

    private fun loadInitialJourney() {
        val environment = environmentFromCode(journeyId)
        if (environment != null) {
            showJourney(environment.startJourney, false)
        }
    }

    private fun pushJourney(journey: Journey) {
        history.add(journey)
        updatePreviousJourney()
    }

    private fun updatePreviousJourney() {
        val size = history.size
        // For history [A, B, C] the previous journey is B and the top title shows B's title; with
        // one entry there is none and the title falls back to home.
        previousJourney =
            if (size > 1) history[size - 2] else null
        mutableTitleRes.value = previousJourney?.titleRes
            ?: R.string.journey_destination_home
    }

    /**
     * Every entry is dropped, so the start journey becomes the only history entry again.
     */
    fun restart() {
        history.clear()
        loadInitialJourney()
    }

    fun goToNext() {
        currentJourney?.next?.let { showJourney(it, false) }
    }

    fun showDetails() {
        // This does nothing until a journey is shown; the finish button and completed flag appear
        // only for a completed journey.
        currentJourney?.let { journey ->
            mutablePathsVisible.value = true
            mutableHasPrevious.value = journey.previous != null
            mutableHasNext.value = journey.next != null
            mutableCompleted.value = journey.completed
            mutableFinishVisible.value = journey.completed
        }
    }

    fun requestClose() {
        // Sounds are stopped before the close event is posted.
        soundModule.stopAll()
        closeEvent.postValue(Unit)
    }

    fun goToPrevious() {
        // Moving back to the previous journey pushes it like a forward move, so goBack afterwards
        // returns to the journey left here.
        currentJourney?.previous?.let { showJourney(it, false) }
    }

    fun goBack() {
        if (history.size > 1) {
            // Pop current
            history.removeAt(history.lastIndex)
            updatePreviousJourney()
            val prev = history.last()
            showJourney(prev, true)
        } else {
            // With one entry or none there is nowhere to go back to, so back closes the screen.
            requestClose()
        }
    }

    fun onBackPressed() {
        requestClose()
    }
    fun onCloseClicked() {
        requestClose()
    }

    fun attach() {
        soundModule.setPlaybackListener(this)
    }

    fun detach() {
        // While the listener is cleared, playing stops tracking playback until attach registers it
        // again.
        soundModule.setPlaybackListener(null)
    }

    override fun onPlaybackPaused() {
        // postValue hands the update to the main thread, so these callbacks may arrive from any
        // thread.
        mutablePlaying.postValue(false)
    }

    override fun onPlaybackStarted() {
        mutablePlaying.postValue(true)
    }
}
