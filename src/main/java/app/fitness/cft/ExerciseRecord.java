package app.fitness.cft;

/**
 * One exercise record read from the health data store; only its duration is kept.
 */
public class ExerciseRecord {
    public int duration;
}
