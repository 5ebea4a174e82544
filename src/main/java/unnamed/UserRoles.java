package unnamed;

/**
 * Role codes above 0 are distinct powers of two, so they can be combined as bit flags.
 */
public interface UserRoles {
    StatusCode2 NORMAL = new StatusCode2(0, "normal");
    StatusCode2 ADMIN = new StatusCode2(1, "admin");
    StatusCode2 MOD = new StatusCode2(2, "mod");
    StatusCode2 BAN = new StatusCode2(4, "ban");
    StatusCode2 SILENCE = new StatusCode2(8, "silence");
    StatusCode2 KICK = new StatusCode2(16, "kick");
}
