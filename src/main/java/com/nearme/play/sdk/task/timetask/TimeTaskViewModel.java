/*
 * Holds the observable values the timed task view draws: three award texts, three displayed
 * remaining counts and two segment lengths. GameTimeTaskManager writes them with postValue, both
 * when handling a reply and on each one-second tick, and the view observes them through the
 * getters. The second and third remaining values are differences from the previous task, not raw
 * counts.
 */
package com.nearme.play.sdk.task.timetask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TimeTaskViewModel extends ViewModel {

    private MutableLiveData<String> task1Award;
    private MutableLiveData<String> task2Award;
    private MutableLiveData<String> task3Award;

    private MutableLiveData<Integer> task1RemainingData;
    private MutableLiveData<Integer> task2RemainingData;
    private MutableLiveData<Integer> task3RemainingData;

    /**
     * The distances between consecutive task totals: totals of 60 and 180 give 120. They are
     * posted once per reply, and the tick never changes them.
     */
    private MutableLiveData<Integer> segmentOneLength;
    private MutableLiveData<Integer> segmentTwoLength;

    private MutableLiveData<Integer> spareDataI;
    private MutableLiveData<Integer> spareDataJ;

    /**
     * Each LiveData starts with no value, so observers get nothing until the first reply posts
     * data.
     */
    public TimeTaskViewModel() {
        this.task1Award = new MutableLiveData<>();
        this.task2Award = new MutableLiveData<>();
        this.task3Award = new MutableLiveData<>();
        this.task1RemainingData = new MutableLiveData<>();
        this.task2RemainingData = new MutableLiveData<>();
        this.task3RemainingData = new MutableLiveData<>();
        this.segmentOneLength = new MutableLiveData<>();
        this.segmentTwoLength = new MutableLiveData<>();
        this.spareDataI = new MutableLiveData<>();
        this.spareDataJ = new MutableLiveData<>();

    }

    public MutableLiveData<String> getTask1Award() {
        return task1Award;
    }

    public MutableLiveData<String> getTask2Award() {
        return task2Award;
    }

    public MutableLiveData<String> getTask3Award() {
        return task3Award;
    }

    public MutableLiveData<Integer> getTask1RemainingData() {
        return task1RemainingData;
    }

    public MutableLiveData<Integer> getTask2RemainingData() {
        return task2RemainingData;
    }

    public MutableLiveData<Integer> getTask3RemainingData() {
        return task3RemainingData;
    }

    public MutableLiveData<Integer> getSegmentOneLength() {
        return segmentOneLength;
    }

    public MutableLiveData<Integer> getSegmentTwoLength() {
        return segmentTwoLength;
    }
}
