/*
 * Runs one entity-to-VO conversion end to end. It takes the shared conversion manager, builds a
 * converter from UserEntity to UserVo, initialises the manager, converts a filled-in entity, and
 * prints the VO as JSON after RestUtils.success wraps it. The converter has an empty body, and its
 * generic type arguments name the two classes. As the tests show, constructing a converter
 * registers it with the manager passed in, so the manager must exist before any converter is
 * built.
 */
import com.welletor.common.convert.AbstractBeanConvert;
import com.welletor.common.convert.BeanConvertManager;
import com.welletor.common.utils.JSONUtils;
import com.welletor.common.utils.web.RestUtils;

/**
 * 示例: 用转换器把实体转换为VO, 再以REST结果的JSON输出
 */
public class ConvertExample {

    /**
     * Source bean with three properties, one of which, password, has no counterpart on UserVo.
     */
    public static class UserEntity {
        private Long id;
        private String name;
        private String password;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * Target bean: only id and name, so a password set on the entity has nowhere to land.
     */
    public static class UserVo {
        private Long id;
        private String name;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class UserConvert extends AbstractBeanConvert<UserEntity, UserVo> {
        public UserConvert(BeanConvertManager beanConvertManager) {
            super(beanConvertManager);
        }
    }

    public static void main(String[] args) {
        BeanConvertManager manager = BeanConvertManager.getInstance();
        UserConvert userConvert = new UserConvert(manager);
        // Initialisation comes after the converter is constructed and registered, the same order
        // the tests follow.
        manager.initConvertManager();

        UserEntity user = new UserEntity();
        user.setId(1L);
        user.setName("Alice");
        user.setPassword("secret");

        // The VO gets id 1 and name Alice; the password stays behind because UserVo has no setter
        // for it.
        UserVo vo = userConvert.convert(user);
        System.out.println(JSONUtils.toJson(RestUtils.success(vo)));
    }
}
