// Stand-in for the platform's logger: writes to standard error, each {} filled with the next argument.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String format, Object... args) {
        print("INFO", format, args);
    }

    public void warn(String format, Object... args) {
        print("WARN", format, args);
    }

    public void error(String format, Object... args) {
        print("ERROR", format, args);
    }

    public void error(Throwable throwable) {
        print("ERROR", String.valueOf(throwable), throwable);
    }

    private void print(String level, String format, Object... args) {
        System.err.println(level + " " + name + " - " + String.format(format.replace("{}", "%s"), args));
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            ((Throwable) args[args.length - 1]).printStackTrace();
        }
    }
}
