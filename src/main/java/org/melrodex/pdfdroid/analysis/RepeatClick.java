/*
 * Maps 1 to true and anything else to false, storing the answer in a shared static field on each
 * call.
 */
package org.melrodex.pdfdroid.analysis;

/**
 * 防止2次点击
 *
 */
public class RepeatClick {

    static boolean fal;


    /**
     * 参数为 1 时返回 true，否则返回 false
     *
     * @return
     */
    public  static boolean isRepeatClick(int i) {
        if(i==1){
            fal =true;
        }else{
            fal = false;
        }

        return fal;
    }

}
