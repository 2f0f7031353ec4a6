// Stand-in for the platform: a date field property.
package kd.bos.entity.property;

public class DateProp extends FieldProp {
    public DateProp(String name) {
        super(name);
    }
}
