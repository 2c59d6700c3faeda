/*
 * Holds one player record: a name, an age, and five parallel value and label slots indexed 0..4.
 * The no-argument constructor fills every slot with empty strings. The other constructor stores
 * the given arrays as they are, so getValues and getLabels return those same arrays, and writes
 * through them change the record.
 */
package z.playw.babyDetector;

public final class PlayerData {
    public PlayerData() {
        name = "";
        values = new String[5];
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }
        labels = new String[5];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = "";
        }
    }

    public PlayerData(String name, int age, String aLabels[], String aValues[]) {
        this.name = name;
        this.age = age;
        values = aValues;
        labels = aLabels;
    }

    /**
     * Indexes the array directly, so an index outside the array's bounds throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getValue(int idx) {
        return values[idx];
    }

    public final void setValue(int idx, String value) {
        values[idx] = value;
    }

    public final void setLabel(int idx, String label) {
        labels[idx] = label;
    }

    public final String[] getValues() {
        return values;
    }

    public final String[] getLabels() {
        return labels;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getAge() {
        return age;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    private String name;
    private int age;
    private String[] values;
    private String[] labels;
}
