/*
 * Implementers get a short toast through ToastUtils without writing any code.
 */
package tortenia.com.geek.base.action;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 吐司意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.showShort(text);
    }
}
