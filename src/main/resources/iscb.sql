CREATE TABLE IF NOT EXISTS t_isc_breaker_rule (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_isc_breaker_sub_rule (fid BIGINT, fsub_rule BIGINT);
CREATE TABLE IF NOT EXISTS t_isc_job_schedule_t (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fis_valid CHAR(1), fperiod INT,
	ftriggered_count INT DEFAULT 0, flast_triggered_time TIMESTAMP, flast_modified_time TIMESTAMP, fhost VARCHAR(200));
CREATE TABLE IF NOT EXISTS t_isc_job_t (fschedule_id BIGINT, fstart_time TIMESTAMP, fhost VARCHAR(200));
