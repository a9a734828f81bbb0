/*
 * Marks callbacks that implement EMCallBack's onSuccess and onError; it adds no members of its
 * own.
 */
package shao.yi.tang.unipluginhxim.common.interfaceOrImplement;

import com.hyphenate.EMCallBack;

public abstract class HxIMEmCallBack implements EMCallBack {
}
