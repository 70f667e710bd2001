/*
 * Marker item that stands for the add-practice row in the list.
 */
package com.tordetia.practice.fragment.practicesList.adapter.model

class AddPracticeModel : IPracticeItemModel
