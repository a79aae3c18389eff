package bowling;

final class ScoreSlots {

    /**
     * -3 appears to be the empty marker for all three slots.
     */
    public int first = -3,  second = -3,  third = -3;

    ScoreSlots() {
    }
}
