package bowling;

/**
 * The four best scores of one difficulty; GameData keeps one set per difficulty.
 */
class ScoreSet {
    /**
     * Each score starts at zero until it is set or loaded.
     */
    public int best, second, third, fourth;
}
