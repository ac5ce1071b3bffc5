package app.protocol;

/**
 * A {@link TargetAction} that passes the held {@link ValueHolder} value to the
 * {@link ValueTarget} it is applied to.
 */
public final class ValueSetterAdapter implements TargetAction {
    public final ValueHolder source;

    public ValueSetterAdapter(ValueHolder source) {
        this.source = source;
    }

    @Override
    public final void applyTo(Object p) {
        // The value is read on each applyTo call, not at construction.
        ValueHolder source = this.source;
        // A non-ValueTarget argument throws ClassCastException.
        ValueTarget target = (ValueTarget) p;
        target.setValue(source.value);
    }
}
