package cn.rongcloud.searchx.modules;

/**
 * Staff search of a single-pick screen: a tapped result goes to the screen's result listener, which
 * takes that person.
 */
public class SinglePickStaffSearchModule extends StaffSearchModule {
}
