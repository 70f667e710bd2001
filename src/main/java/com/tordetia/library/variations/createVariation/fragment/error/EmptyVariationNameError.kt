package com.tordetia.library.variations.createVariation.fragment.error

/**
 * Signals that the variation name is empty on variation creation.
 */
class EmptyVariationNameError : Throwable()
