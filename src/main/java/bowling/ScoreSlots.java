package bowling;

final class ScoreSlots {

    /**
     * -3 marks an empty slot.
     */
    public int first = -3,  second = -3,  third = -3;

    ScoreSlots() {
    }
}
