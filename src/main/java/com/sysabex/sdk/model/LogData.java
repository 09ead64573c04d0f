/*
 * Immutable record of one log entry. It holds a creation time, the message text and a level
 * string, all set once through the constructor and read back through getters.
 */
package com.sysabex.sdk.model;

public class LogData
{

    private long createdAt;

    private String message;

    private String level;

    public LogData( long createdAt, String message, String level )
    {
        this.createdAt = createdAt;
        this.message = message;
        this.level = level;
    }

    public long getCreatedAt()
    {
        return createdAt;
    }

    public String getLevel()
    {
        return level;
    }

    public String getMessage()
    {
        return message;
    }

}
