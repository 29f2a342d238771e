package c.f.a.app;

/**
 * An SNS topic: key is its ARN, also the preference key of its subscription; name is the last
 * part of the ARN.
 */
public class Topic {

    public final String key;
    public final String name;

    public Topic(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
