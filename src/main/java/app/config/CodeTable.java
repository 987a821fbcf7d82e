package app.config;

/**
 * 请求标识表：实现它的类以整数请求码区分各自的网络请求
 */
public interface CodeTable {
}
