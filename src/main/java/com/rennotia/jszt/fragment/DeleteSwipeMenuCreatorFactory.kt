/*
 * Acts as a zero-argument function that returns a new DeleteSwipeMenuCreator bound to this
 * factory's fragment on each call.
 */
package com.rennotia.jszt.fragment

class DeleteSwipeMenuCreatorFactory(val fragment: ProductMangerFragment) : Function0<DeleteSwipeMenuCreator> {
    override fun invoke(): DeleteSwipeMenuCreator {
        return DeleteSwipeMenuCreator(this)
    }
}
