/*
 * A text view that reveals a string one character at a time on the main thread. It can also
 * re-wrap the string at word boundaries once a layout pass has measured the view. startAnimation
 * stores the text, resets charIndex and schedules typeRunnable. Each tick shows a longer prefix of
 * fullText and posts the next tick, until the whole text is shown and the listener is notified.
 * finishAnimation cancels any pending tick and shows the full text at once.
 */
package net.syvovel.relaxsounds.v2.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max

class TypeWriterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The lazy wrapper creates the main-thread Handler on first use.
     */
    private val mainThreadProvider = lazy { Handler(Looper.getMainLooper()) }

    private val mainThreadHandler: Handler
        get() = mainThreadProvider.value

    private val typeRunnable = object : Runnable {
        override fun run() {
            fullText?.let {
                // The post-increment shows the first charIndex characters and then advances, so
                // the first tick shows nothing. For "abc" the ticks show "", "a", "ab" and "abc",
                // then charIndex is 4, which is past the length of 3, so the animation ends.
                text = it.subSequence(0, charIndex++)
                if (charIndex <= it.length) {
                    mainThreadHandler.postDelayed(this, characterDelayMillis)
                    animating = true
                } else {
                    animating = false
                    notifyAnimationEnd()
                }
            }
        }
    }

    var characterDelayMillis: Long = 60L

    private var fullText: CharSequence? = null
    private var charIndex = 0

    var avoidTextOverflowAtEdge = true

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var animating = false

    /**
     * Wraps the text at word boundaries so that no line exceeds the view's measured width.
     */
    private fun wrapText(inputText: String): String {
        // Splits on single spaces and drops trailing empty pieces, so a string ending in spaces
        // adds no empty words.
        val words = (inputText.split(" ".toRegex())
            .dropLastWhile { it.isEmpty() })
            .toTypedArray()
        val allowedWidth = measuredWidth
        val outputText = StringBuilder()
        val wordEdgePadding = " "
        for (word in words) {
            val wordWithPadding = wordEdgePadding + word
            val neededWidth =
                paint.measureText(outputText.substring(max(outputText.lastIndexOf("\n"), 0)) + wordWithPadding)
            // The test is strict, so a line that would fill exactly the measured width also
            // breaks.
            if (neededWidth < allowedWidth) {
                // still fits
                if (outputText.isEmpty()) {
                    outputText.append(word)
                } else {
                    outputText.append(wordWithPadding)
                }
            } else {
                outputText.append("\n").append(word)
            }
        }
        return outputText.toString()
    }

    /**
     * Avoid text overflow by waiting for the next layout pass. At this time the text size can be calculated
     * and so the text is properly wrapped.
     */
    private fun waitForLayout(text: String) {
        if (avoidTextOverflowAtEdge) {
            // A listener still waiting from an earlier start would wrap that start's text.
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            // The listener replaces fullText with the wrapped text on the first layout pass, then
            // removes itself so the wrapping runs once per start.
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                fullText = wrapText(text)
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
        // The unwrapped text is used until the layout pass runs. If it runs during the animation,
        // later ticks take their prefixes from the wrapped text at the current charIndex.
        fullText = text
    }

    /**
     * start type animating
     */
    fun startAnimation(viewText: CharSequence) {
        waitForLayout(viewText.toString())

        this.charIndex = 0
        this.text = ""

        // Removing the pending tick stops a restart from running two tick chains at once.
        mainThreadHandler.removeCallbacks(typeRunnable)
        mainThreadHandler.postDelayed(typeRunnable, characterDelayMillis)
    }

    /**
     * Finishes the animation and immediately shows the text provided in the animation
     */
    fun finishAnimation() {
        // animating becomes true only when the first tick posts the next one. A call made before
        // that tick, or after the end, does nothing.
        if (animating) {
            animating = false

            mainThreadHandler.removeCallbacks(typeRunnable)
            this.text = fullText
            notifyAnimationEnd()
        }
    }

    private fun notifyAnimationEnd() {
        animationChangeListener?.onAnimationEnd()
    }

    var animationChangeListener: AnimationChangeListener? = null

    interface AnimationChangeListener {
        fun onAnimationEnd()
    }
}
