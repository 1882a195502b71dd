/*
 * Pairs an integer action code with an optional payload object, which AccuWeatherManager hands to
 * its observers through notifyObservers.
 */
package mobi.rennovik.weather.widget.samsung.accu;

public class AccuMessage {
    public int action;
    public Object object;

    public AccuMessage(int action) {
        this.action = action;
    }

    public AccuMessage(int action, Object obj) {
        this.action = action;
        object = obj;
    }

    @Override
    public String toString() {
        return "UIAccuMsg{" +
                "action=" + action +
                ", mObject=" + object +
                '}';
    }
}
