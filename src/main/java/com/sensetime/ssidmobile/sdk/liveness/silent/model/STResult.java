package com.sensetime.ssidmobile.sdk.liveness.silent.model;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Base for native result sets; context is a native handle, and any negative value means the result
 * has been recycled.
 */
public abstract class STResult<T>{
    public final T[] data;
    public long context;

    {
        // Starts recycled until native code assigns a non-negative context.
        this.context = -1L;
    }

    public STResult(T[] data) {
        this.data = data;
    }

    /**
     * check if there is any result
     * @return if result count is 0 return true else false
     */
    public boolean isEmpty() {
        return getResultCount() == 0;
    }

    /**
     * if object is already recycle
     * @return true is recycle else false
     */
    public boolean isRecycled() {
        return context < 0L;
    }

    /**
     * Only marks the result as recycled; data is left untouched.
     */
    public void recycle() {
        context = -1L;
    }

     /**
     * for multiple results, to determine the sorted order by the related(ordered/unordered) comparator function
     * @param comparator the function of comparator
     * @return the sorted index
     */
    public Integer[] getSortedIndexesByComparator(Comparator<T> comparator) {
        int count = getResultCount();
        if(count == 0){
            // Returns null, not an empty array, when there are no results.
            return null;
        }else if(count == 1){
            return new Integer[]{0};
        }
        // Indexes are sorted instead of data, so data keeps its original order, e.g. values
        // {5,1,3} in ascending order give {1,2,0}.
        Integer[] indexes = new Integer[getResultCount()];
        for (int i = 0; i < getResultCount(); ++i)
            indexes[i] = i;
        Arrays.sort(indexes, new Comparator<Integer>() {
            public int compare(Integer i, Integer j) {
                return comparator.compare(data[i], data[j]);
            }
        });
        return indexes;
    }

    /**
     * get index of the max data, the function of comparator should be provided
     * @param comparator the function of comparator
     * @return  the index of max data
     */
    public int getMaxIndexByComparator(Comparator<T> comparator) {
        if(isEmpty()){
            return -1;
        }else if(getResultCount() == 1){
            return 0;
        }
        // Ties keep the earliest index, since only a strictly greater compare result replaces it.
        int index = 0;
        for (int i = 1; i < getResultCount(); ++i)
            if (comparator.compare(data[i], data[index]) > 0)
                index = i;
        return index;
    }

    /**
     * to get result count
     * @return the result count
     */
    public native int getResultCount();
}
