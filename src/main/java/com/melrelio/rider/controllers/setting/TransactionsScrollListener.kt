/*
 * Requests the next page of transactions when the list scrolls near its end. The fragment's
 * loading flag and page counters are the shared state, and lastPage is fixed when the listener is
 * built.
 */
package com.melrelio.rider.controllers.setting

import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager

import com.melrelio.rider.helpers.PaginationScrollListener

class TransactionsScrollListener(
    gridLayoutManager: GridLayoutManager,
    private val lastPage: Boolean,
    private val fragment: TransactionsFragment
) : PaginationScrollListener(gridLayoutManager) {
    override fun isLastPage(): Boolean {
        return lastPage
    }

    override fun isLoading(): Boolean {
        return fragment.isLoading
    }

    override fun loadMoreItems() {
        Log.d(fragment.TAG, "LOAD_MORE")
        fragment.isLoading = true
        // At currentPage 3 of 3 totalPages, nothing is fetched.
        if (fragment.currentPage < fragment.totalPages) {
            fragment.currentPage += 1
            fragment.fetchData(fragment.currentPage, 2,fragment.etQuery!!.text.toString())
        }
    }
}
