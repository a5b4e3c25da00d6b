/*
 * Central factory for the logging components. Each create or get method returns a new instance of
 * one fixed implementation, while the object formatters form a single shared read-only map. The
 * setup gives Bundle and Intent formatters looked up by class, a 1 MiB size-limit file printer,
 * Android printing, a file writer given "log", date-based file names, a box stack formatter, a
 * backup strategy, and the default JSON, XML and throwable formatters.
 */
package app.logging;

import android.content.Intent;
import android.os.Bundle;

import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.formatter.message.json.JsonFormatter;
import com.elvishew.xlog.formatter.message.object.BundleFormatter;
import com.elvishew.xlog.formatter.message.object.IntentFormatter;
import com.elvishew.xlog.formatter.message.object.ObjectFormatter;
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.elvishew.xlog.formatter.message.throwable.ThrowableFormatter;
import com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter;
import com.elvishew.xlog.formatter.message.xml.XmlFormatter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.file.filter.FileFilter;
import app.file.filter.RejectAllFileFilter;
import app.log.BoxStackFormatter;
import app.log.StackFormatter;
import app.log.backup.BackupStrategy;
import app.log.backup.BackupStrategyImpl;
import app.log.naming.DateFileNameGenerator;
import app.log.naming.FileNameGenerator;
import app.log.printer.AndroidPrinter;
import app.log.printer.Printer;
import app.log.writer.FileWriter;
import app.log.writer.Writer;
import app.log.limit.FilePrinter;
import app.log.limit.SizeLimitStrategy;

public class LogSettings {

    /**
     * Maps an exact class to the formatter that renders objects of it. It holds Bundle and Intent.
     */
    private static final Map<Class<?>, ObjectFormatter<?>> formatters;

    static {
        Map<Class<?>, ObjectFormatter<?>> internalFormatters = new HashMap<>();
        internalFormatters.put(Bundle.class, new BundleFormatter());
        internalFormatters.put(Intent.class, new IntentFormatter());

        // Wrapped as unmodifiable, so callers of getFormatters cannot add or replace entries. The
        // underlying HashMap is referenced nowhere else.
        formatters = Collections.unmodifiableMap(internalFormatters);
    }

    /**
     * Returns the same shared map on every call.
     */
    public static Map<Class<?>, ObjectFormatter<?>> getFormatters() {
        return formatters;
    }

    /**
     * 创建文件打印设置
     */
    public static FilePrinter createFilePrinter() {
        // 1024 * 1024L = 1,048,576 bytes. The L suffix makes the product a long.
        return new SizeLimitStrategy(1024 * 1024L);
    }

    public static Printer createPrinter() {
        return new AndroidPrinter();
    }

    public static FileFilter createFlattener() {
        return new RejectAllFileFilter();
    }

    public static Writer createWriter() {
        return new FileWriter("log");
    }

    public static FileNameGenerator createFileNameGenerator() {
        return new DateFileNameGenerator();
    }

    public static JsonFormatter getJsonFormatter() {
        // Unlike getFormatters, this and the other factory methods build a new object on every
        // call, so callers do not share instances.
        return new DefaultJsonFormatter();
    }

    public static StackFormatter createCleaner() {
        return new BoxStackFormatter();
    }

    public static BackupStrategy createBackupStrategy() {
        return new BackupStrategyImpl();
    }

    public static ThrowableFormatter getThrowableFormatter() {
        return new DefaultThrowableFormatter();
    }

    public static XmlFormatter getXmlFormatter() {
        return new DefaultXmlFormatter();
    }

}
