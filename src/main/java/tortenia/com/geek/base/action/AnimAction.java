/*
 * Animation style constants: ANIM_DEFAULT (-1) and ANIM_EMPTY (0) are plain sentinel values, while
 * the others point at app style resources or the platform toast animation.
 */
package tortenia.com.geek.base.action;

import com.record.nike.R;

public interface AnimAction {

    /** 默认动画 */
    int ANIM_DEFAULT = -1;

    /** 无动画 */
    int ANIM_EMPTY = 0;

    /** 缩放动画 */
    int ANIM_SCALE = R.style.ScaleAnimStyle;

    /** IOS 动画 */
    int ANIM_IOS = R.style.IOSAnimStyle;

    /** 吐司动画 */
    int ANIM_TOAST = android.R.style.Animation_Toast;

    /** 上进上出动画 */
    int ANIM_TOP = R.style.TopAnimStyle;

    /** 下进下出动画 */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;

    /** 左进左出动画 */
    int ANIM_LEFT = R.style.LeftAnimStyle;

    /** 右进右出动画 */
    int ANIM_RIGHT = R.style.RightAnimStyle;
}
