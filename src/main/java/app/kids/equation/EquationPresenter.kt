/*
 * Supplies the random choices behind EquationFragment's questions: which operator to use, and two
 * operands from an inclusive range.
 */
package app.kids.equation

import nl.briberel.app.base.presenters.BasePresenter

class EquationPresenter(view: EquationView) : BasePresenter<EquationView>(){

    fun randomIndex(): Int {
       return (1 until 3).random()
    }

    fun randomPair(from: Int, to: Int): Pair<Int, Int> {
        return Pair(
            (from..to).random(),
            (from..to).random(),
        )
    }
}
