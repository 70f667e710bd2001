/*
 * Holds fixed integer identifiers as public compile-time constants that other code references by
 * name.
 */
package androidx.fragment;

public final class R$id {

    public static final int fragment_container_view_tag = 2131362146;

    public static final int special_effects_controller_view_tag = 2131362471;

    public static final int visible_removing_fragment_view_tag = 2131362630;
    
}
