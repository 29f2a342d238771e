package app.fitness.cft;

/**
 * Comparing against anything but a ScoreRecord throws ClassCastException. Sorting puts the highest
 * score first, and equal scores compare as 0 whatever their dates.
 */
public class ScoreRecord implements Comparable<Object> {
    public String date;
    public int score;
    public int run;
    public int crunchManuf;
    public int pullAmmo;

    /**
     * Orders records by descending score.
     *
     * @param another the record to compare to this instance.
     * @return -1 if this record has the higher score, 0 if the scores are equal, 1 otherwise.
     */
    @Override
    public int compareTo(Object another) {

        ScoreRecord c2 = (ScoreRecord) another;
        if (this.score > c2.score) {
            return -1;
        } else if (this.score == c2.score) {
            return 0;
        } else {
            return 1;
        }
    }
}
