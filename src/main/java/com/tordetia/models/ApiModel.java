/*
 * Marker for API model types; extending Serializable lets them go through Java serialization.
 */
package com.tordetia.models;

import java.io.Serializable;

public interface ApiModel extends Serializable {
}
