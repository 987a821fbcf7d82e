// Stand-in for the IM UI kit (io.rong.imkit, not served): told when a link in a message text is tapped; true means handled.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
