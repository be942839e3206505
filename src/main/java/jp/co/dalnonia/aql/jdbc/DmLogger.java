/*
 * Formats trace lines for method calls and messages. Every entry point checks both sinks before
 * building its string, so no formatting work is done when neither is active. println then sends
 * each line to whichever sinks are on, adding the time only to the DriverManager copy.
 */
package jp.co.dalnonia.aql.jdbc;

import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each line goes to the DriverManager log writer when one is set and to the driver trace when
 * TRC_METHOD is on.
 */
class DmLogger
{
    /**
     * SimpleDateFormat is not thread-safe, so format calls synchronize on this shared instance.
     * The quoted 'AQL' is literal text placed before hours, minutes and seconds.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat( "['AQL' HH:mm:ss] " );

    private static boolean traceOn()
    {
        return DriverManager.getLogWriter() != null;
    }

    private static boolean driverTraceOn()
    {
        return PrintMessage.isTrace( TraceDef.TRC_METHOD );
    }

    private static void println( String msg )
    {
        if( traceOn() ) {
            String time;
            synchronized( dateFormatter ) {
                time = dateFormatter.format( new Date() );
            }

            DriverManager.println( time + msg );
        }

        if( driverTraceOn() ) {
            PrintMessage.print( PrintMessage.TMTHRD, msg );
        }
    }

    static void log( String msg )
    {
        if( traceOn() || driverTraceOn() )
        {
            // println adds the time, so it is not added here too.
            println( msg );
        }
    }

    static void method( String methodName )
    {
        if( traceOn() || driverTraceOn() ) {
            println( methodName + "()" );
        }
    }

    static void method( String methodName, Object arg )
    {
        if( traceOn() || driverTraceOn() ) {
            // Strings are wrapped in double quotes, so method("setCatalog", "x") logs
            // setCatalog("x"). Other objects and null print through string concatenation.
            println( methodName + "(" + quoteString( arg ) + ")" );
        }
    }

    static void method( String methodName, int arg )
    {
        if( traceOn() || driverTraceOn() ) {
            println( methodName + "(" + arg + ")" );
        }
    }

    static void method( String methodName, boolean arg )
    {
        if( traceOn() || driverTraceOn() ) {
            println( methodName + "(" + arg + ")" );
        }
    }

    static void method( String methodName, Object[] args )
    {
        if( traceOn() || driverTraceOn() )
        {
            StringBuffer arglist = new StringBuffer( 128 );

            for( int i = 0 ; i < args.length ; ++i ) {
                arglist.append( quoteString( args[i] ) ).append( ',' );
            }
            // drop the trailing comma
            if( arglist.length() > 0 ) {
                // For example, args {"a", 3} builds "a",3 and logs m("a",3); an empty array leaves
                // the buffer empty and logs m().
                arglist.deleteCharAt( arglist.length() - 1 );
            }

            println( methodName + "(" + arglist.toString() + ")" );
        }
    }

    private static Object quoteString( Object arg )
    {
        if( arg instanceof String ) {
            arg = "\"" + arg + "\"";
        }

        return arg;
    }
}
