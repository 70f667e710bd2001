/*
 * Orders practices by their date field and groups them by the calendar day of scheduledAt, with
 * the work subscribed on the RxJava io scheduler. groupPracticesByDates reuses
 * sortPracticesByDate, so the map keys come out in the order of each day's first practice in that
 * sort.
 */
package com.tordetia.practice.sorting

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.tordetia.models.Practice
import com.tordetia.practice.fragment.practicesList.adapter.model.IPracticeItemModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class SortingPracticesByDateModule {

    fun groupPracticesByDates(practices: List<Practice>): Single<Map<CalendarDay, List<Practice>>> {
        return Single.just(practices)
            .flatMap {
                sortPracticesByDate(it)
            }
            .map<Map<CalendarDay, List<Practice>>> {
                // mutableMapOf keeps insertion order, so both the keys and each day's list follow
                // the date sort.
                val practicesMap = mutableMapOf<CalendarDay, MutableList<Practice>>()
                it.forEach {
                    val key = CalendarDay.from(it.scheduledAt.date)
                    practicesMap.getOrPut(key, { mutableListOf() }).add(it)
                }
                practicesMap
            }
            .subscribeOn(Schedulers.io())
    }

    fun sortPracticesByDate(practices: List<IPracticeItemModel>): Single<List<Practice>> {
        return Observable.fromIterable(practices)
            .filter { it is Practice }
            .map { it as Practice }
            .toList()
            .map { it.sortedBy { it.date } }
    }
}
