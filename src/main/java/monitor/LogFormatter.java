/*
 * Formats each log record as one line: the timestamp to milliseconds, a space, and the message
 * after Formatter.formatMessage parameter substitution. When a throwable is attached it adds ' : '
 * and the throwable's toString, and the line ends with the platform line separator.
 */
package monitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Формат журнала "big-brother": одна строка на запись - время и сообщение.
 */
public class LogFormatter extends Formatter
{
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public String format(LogRecord record)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(new Date(record.getMillis())));
        sb.append(' ').append(formatMessage(record));
        if (record.getThrown() != null)
        {
            sb.append(" : ").append(record.getThrown());
        }
        sb.append(System.getProperty("line.separator"));
        return sb.toString();
    }
}
