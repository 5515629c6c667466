package cn.drarelin.autolayout;

/**
 * 标记接口：界面实现 UseLandscape 以此表示当前界面使用横屏布局
 */
public interface UseLandscape {
}
