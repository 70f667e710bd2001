/*
 * Common type for every kind of row in the practices list.
 */
package com.tordetia.practice.fragment.practicesList.adapter.model

interface IPracticeItemModel
