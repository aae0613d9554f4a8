package com.ixtavio.mobad.cache.weighted;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 加权随机挑选器，每次挑选后不可再被挑选
 * 例如总权重值为100，A=60，B=20，C=10，D=10，
 * 第一次随机数对应区间为[0,100)，后续挑选时分母为剩余权重
 */
public class WeightedPicker<T> {

    /**
     * Non-positive weights never get here because Builder.add drops them, so every stored weight
     * is positive and totalWeight is their sum.
     */
    private final int totalWeight;
    private final List<WeightedItem<T>> items;
    private int remainingWeight;
    private Set<Integer> pickedIndexes;

    private WeightedPicker(List<WeightedItem<T>> items, int totalWeight) {
        this.items = items;
        this.totalWeight = totalWeight;
        this.remainingWeight = totalWeight;
        this.pickedIndexes = new HashSet<>(items.size());
    }

    /**
     * Returns null when nothing was added or every item is already picked. Draws a random value in
     * [0, remainingWeight) and walks unpicked items with a running sum; the first item whose sum
     * exceeds it is returned and excluded from later draws. With A=60 picked, 40 remains, so the
     * next draw falls in [0,40).
     */
    public T pick() {
        if (remainingWeight <= 0 || items.size() <= 0) {
            return null;
        }
        if (pickedIndexes.size() >= items.size()) {
            return null;
        }
        int random = (int) (Math.random() * remainingWeight);
        int distance = 0;
        for (int i = 0; i < items.size(); i++) {
            if (pickedIndexes.contains(i)) {
                continue;
            }
            WeightedItem<T> item = items.get(i);
            distance += Math.max(0, item.weight);
            if (random < distance) {
                T data = item.value;
                pickedIndexes.add(i);
                remainingWeight -= item.weight;
                return data;
            }
        }
        return null;
    }

    /**
     * Makes every item pickable again with the full weight.
     */
    public void reset() {
        remainingWeight = totalWeight;
        pickedIndexes.clear();
    }

    public static class Builder<T> {

        private int totalWeight = 0;
        private List<WeightedItem<T>> items = new ArrayList<>();

        public void add(T value, int weight) {
            if (weight <= 0) {
                return;
            }
            items.add(new WeightedItem<T>(value, weight));
            totalWeight += weight;
        }

        public WeightedPicker<T> build() {
            return new WeightedPicker<>(items, totalWeight);
        }

    }

    private static class WeightedItem<T> {
        private final T value;
        private final int weight;

        public WeightedItem(T value, int weight) {
            this.value = value;
            this.weight = weight;
        }
    }

}
