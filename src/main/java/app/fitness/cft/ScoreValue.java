/*
 * Holds a weight and a rep count as plain mutable public fields.
 */
package app.fitness.cft;

public class ScoreValue
{
    public float weight;
    public int repCount;
}
