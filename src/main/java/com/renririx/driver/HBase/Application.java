package com.renririx.driver.HBase;

import com.renririx.driver.HBase.lib.HBaseAdapter;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class Application {
	
	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}
	
	/**
	 * The one adapter of the service: an empty hbase.configuration.path means the default
	 * configuration. Its connection is closed when the service stops.
	 */
	@Bean(destroyMethod = "close")
	public HBaseAdapter hbaseAdapter(@Value("${hbase.configuration.path:}") String configurationPath) throws IOException {
		if (configurationPath.isEmpty()) {
			return new HBaseAdapter();
		}
		return new HBaseAdapter(configurationPath);
	}
	
}
