// Stand-in for the IM client library (io.rong.imlib.IHandler, not served): the IM service's handle that extension
// modules get on connect. The in-process service needs none of its calls.
package io.rong.imlib;

public interface IHandler {
}
