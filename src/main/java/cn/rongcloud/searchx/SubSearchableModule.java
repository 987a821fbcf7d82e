/*
 * Generic in the result type; getTitle gives the text that names the parent result.
 */
package cn.rongcloud.searchx;

/**
 * A module searched inside another module's result (e.g. the staff of one position); its title
 * names that result.
 */
public interface SubSearchableModule<T> {
    String getTitle();
}
