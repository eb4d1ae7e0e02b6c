package co.zenlenix.widget.bywebview;

/**
 * 这个接口将截获JS代码里执行的方法，JS代码里的方法名称需要JAVA代码里定义的统一
 *
 */
public interface ByWebViewJavaScriptFunction {
    /**
     * 被触发的JS方法
     *
     * @param tag that called
     */
    void onJsFunctionCalled(String tag);
}
