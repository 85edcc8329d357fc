/*
 * Shows a dialog that asks a random addition or multiplication question and runs a callback
 * supplied by the caller only when the typed answer is right. The fragment holds the current
 * operands and Operator. generateEquation fills them from EquationPresenter's random numbers and
 * displays them, and isCorrectAnswer recomputes the result from the same fields. A wrong or
 * non-numeric answer draws a new question and empties the field, while an empty field does
 * nothing. The callback lives only in memory, so it has to be set through newInstance or
 * setAnswerListener before the dialog shows.
 */
package app.kids.equation

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.parental.util.BuildInfo
import app.parental.util.hideKeyboard
import app.ui.dialog.BaseDialogFragment
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button
import nl.briberel.halo.dtos.modules.HaloEquationModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule

class EquationFragment() : BaseDialogFragment(), EquationView {

    /**
     * Created on first use, which is the first generateEquation call in onCreateView.
     */
    val presenter: EquationPresenter by lazy {
        EquationPresenter(this)
    }
    private lateinit var equationEditText: AppCompatEditText
    private lateinit var titleText: TextView
    private lateinit var equationText: TextView
    private lateinit var confirmButton: Button
    private lateinit var cancelButton: Button
    private var screen: String = ""
    private var title: String = ""

    /**
     * These three fields hold the question on screen. generateEquation overwrites all three
     * together and isCorrectAnswer reads them, so they match the text in equationText.
     */
    private var firstOperand = 0
    private var secondOperand = 0
    private var operator: Operator = Operator.PLUS

    /**
     * Kept only in memory and never written to the arguments bundle.
     */
    private var answerListener: (() -> Unit)? = null

    /**
     * Pairs the symbol shown in the question with the function that computes its result; MUL shows
     * as the letter x.
     */
    enum class Operator(
        val symbol: String,
        private val calculate: (Int, Int) -> Int,
    ) {
        PLUS("+", { a, b -> a + b }),
        MUL("x", { a, b -> a * b });

        fun apply(a: Int, b: Int): Int = calculate(a, b)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A dialog the system recreated has lost its listener, which cannot go into a bundle, and
        // cannot reach the menu that showed it, so it closes instead.
        if (answerListener == null) dismissAllowingStateLoss()
        // Touching outside does not close the dialog, so a stray tap cannot skip the question.
        dialog?.setCanceledOnTouchOutside(false)
        // Missing arguments leave title and screen at their empty defaults.
        this.arguments?.getString("TITLE")?.let { title = it }
        this.arguments?.getString("SCREEN")?.let { screen = it }
        val view = inflater.inflate(R.layout.equation_fragment, container, false)
        equationEditText = view.findViewById(R.id.equationEditText)
        confirmButton = view.findViewById(R.id.confirmButton)
        cancelButton = view.findViewById(R.id.cancelButton)
        titleText = view.findViewById(R.id.titleTextView)
        equationText = view.findViewById(R.id.equationTextView)
        generateEquation()
        return view
    }

    override fun onDestroyView() {
        // Hides the keyboard while the view still exists, before the superclass tears it down.
        view?.let { it.hideKeyboard() }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Draws a fresh question each time the dialog resumes, replacing the one from
        // onCreateView, so leaving and returning does not keep an old question.
        generateEquation()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText.text = "$title?"
        confirmButton.setTitle(HaloEquationModule.get().confirmButton)
        confirmButton.setOnClickListener {
            val event = AnalyticsEvent.KidsMenuEvent
            event.withParam("OK")
            event.sendTo(Screen.valueOf(screen))
            // An empty field does nothing beyond the analytics event. Only non-empty, all-digit
            // text that parses to an Int is checked, so a sign, spaces or a value beyond Int range
            // falls through to onAnswerIncorrect.
            if (equationEditText.text?.isNotEmpty() == true) {
                if (org.apache.commons.lang3.StringUtils.isNumeric(equationEditText.text)) {
                    if (equationEditText.text.toString().toIntOrNull()?.let { isCorrectAnswer(it) } == true) {
                        onAnswerCorrect()
                        return@setOnClickListener
                    }
                }
                onAnswerIncorrect()
            }
        }
        cancelButton.setTitle(HaloEquationModule.get().cancelButton)
        cancelButton.setOnClickListener { v ->
            val event = AnalyticsEvent.KidsMenuEvent
            event.withParam("Back")
            event.sendTo(Screen.valueOf(screen))
            dismiss()
            v.hideKeyboard()
        }
        equationEditText.hint = HaloEquationModule.get().hint
        // mutate gives this field its own drawable state, so the color filter does not spread to
        // other views that share the same background resource.
        equationEditText.background.mutate()
            .setColorFilter(HaloGlobalConfigModule.get().tabbarInactiveColor, PorterDuff.Mode.SRC_ATOP)
        equationEditText.setOnFocusChangeListener { v, hasFocus ->
            val underlineColor =
                if (hasFocus) HaloEquationModule.get().selectedUnderlineColor
                else HaloEquationModule.get().unselectedUnderlineColor
            v.background.mutate().setColorFilter(underlineColor, PorterDuff.Mode.SRC_ATOP)
        }
        equationEditText.setOnEditorActionListener { v, _, _ ->
            val cancelButton = view.findViewById<Button>(R.id.cancelButton)
            cancelButton.requestFocus()
            !v.text.isNullOrBlank()
        }
        equationEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Confirm is enabled only while the field holds text.
                confirmButton.isEnabled = s.isNullOrEmpty().not()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        // Replaces the listener above: the "done" key confirms the answer
        equationEditText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Sends the done key through the same analytics and checks as tapping confirm.
                    confirmButton.performClick()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
    }

    fun isCorrectAnswer(answer: Int): Boolean {
        // Debug builds also accept a fixed answer
        if (BuildInfo.isDebugBuild()) {
            if (answer == 2701) {
                return true
            }
        }
        // For example, 7 + 9 passes only for 16, and 3 x 8 only for 24.
        return operator.apply(firstOperand, secondOperand) == answer
    }

    fun onAnswerCorrect() {
        answerListener?.invoke()
    }

    fun onAnswerIncorrect() {
        // Shows a new question first, then clears the field, which also disables confirm through
        // the text watcher.
        generateEquation()
        equationEditText.text?.clear()
    }

    fun setAnswerListener(answerListener: () -> Unit) {
        this.answerListener = answerListener
    }

    @SuppressLint("SetTextI18n")
    fun generateEquation() {
        // randomIndex returns 1 or 2, so 1 gives addition and 2 multiplication, each about half
        // the time. Addition draws both operands from 5 to 15, giving sums from 10 to 30.
        // Multiplication draws them from 2 to 10, giving products from 4 to 100.
        if (presenter.randomIndex() < 2) {
            operator = Operator.PLUS
            presenter.randomPair(
                from = 5, to = 15,
            ).also {
                firstOperand = it.first
                secondOperand = it.second
            }
        } else {
            operator = Operator.MUL
            presenter.randomPair(
                from = 2, to = 10,
            ).also {
                firstOperand = it.first
                secondOperand = it.second
            }
        }
        equationText.text = "$firstOperand ${operator.symbol} $secondOperand?"
    }


    companion object {
        /**
         * Sets the callback and the arguments before the dialog is shown; onCreateView reads both.
         */
        fun newInstance(
            answerListener: () -> Unit,
            screen: String,
        ) = EquationFragment().apply {
            setAnswerListener(answerListener)
            arguments = Bundle().apply {
                putString("TITLE", title)
                putString("SCREEN", screen)
            }
        }
    }
}
