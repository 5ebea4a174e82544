/*
 * Role constants; apart from NORMAL at 0, each value is a distinct single bit.
 */
package unnamed;

public interface UserRoles {
    Status NORMAL = new Status(0, "normal");
    Status ADMIN = new Status(1, "admin");
    Status MOD = new Status(2, "mod");
    Status BAN = new Status(4, "ban");
    Status SILENCE = new Status(8, "silence");
    Status KICK = new Status(16, "kick");
}
