/*
 * Mix-in interface that gives any implementer string, drawable, color and system-service lookups
 * once it supplies a Context. Every default method resolves through getContext(), so a usable
 * Context must exist whenever they are called.
 */
package tortenia.com.geek.base.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * 资源获取意图
 */
public interface ResourcesAction {

    /**
     * 获取 Context 对象
     */
    Context getContext();

    /**
     * 获取 Resources 对象
     */
    default Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 通过资源 id 获取字符串
     *
     * @param id            资源id
     * @return              获取的字符串
     */
    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * 通过资源id获取字符串并替换掉里面的占位符
     *
     * @param id            资源ID
     * @return              获取的字符串
     */
    default String getString(@StringRes int id, Object... formatArgs) {
        // Formatting goes through getResources() rather than getContext(), so an implementer that
        // overrides getResources() changes this overload but not the plain getString above.
        return getResources().getString(id, formatArgs);
    }

    /**
     * 通过资源ID获取Drawable对象
     */
    default Drawable getDrawable(@DrawableRes int id) {
        // ContextCompat picks the matching platform call for the running API level.
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * 通过资源 id 获取颜色值
     */
    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * 通过系统服务类获取对应服务
     */
    default <S> S getSystemService(@NonNull Class<S> serviceClass) {
        // The result comes straight from ContextCompat and is null when no service matches the
        // class.
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }

}
